/*
 * View model that gets its CommentModel repository by field injection from the application's
 * component; if the application is not a SubComponent.Holder, repository stays uninitialised.
 */
package app.ads

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.brarofen.em.common.proto.Card
import javax.inject.Inject

class NextVideoViewModel(application: Application) : AndroidViewModel(application) {
    @Inject
    lateinit var repository: CommentModel

    private val mNextVideoPair by lazy {
        MutableLiveData<Pair<Int, Card>>()
    }

    init {
        if (application is SubComponent.Holder) {
            application.getComponent().inject(this)
        }
    }
}
