/*
 * Adds access to the TaskInfo behind the card to CardViewModel.
 */
package app.ads;

import com.alvatix.taskManager.datasets.TaskInfo;
import com.miterix.card.models.CardViewModel;

/**
 * A card that shows a download task.
 */
public interface TaskCardModel extends CardViewModel {
    TaskInfo getTaskInfo();
}
