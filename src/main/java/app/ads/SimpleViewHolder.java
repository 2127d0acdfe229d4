/*
 * Plain RecyclerView holder that only wraps the given item view.
 */
package app.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SimpleViewHolder extends RecyclerView.ViewHolder {

	SimpleViewHolder(View itemView) {
		super(itemView);
	}
}
