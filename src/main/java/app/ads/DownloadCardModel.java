/*
 * Row wrapper around a TaskCardModel: getCardModel, getDownloadTask and getMediaFile all return
 * that same card, and getProgressModel returns its TaskInfo.
 */
package app.ads;

import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.mvc.BaseModel;

/**
 * A row of the download list: the task's card and its progress.
 */
public class DownloadCardModel implements BaseModel {
    private final TaskCardModel card;

    public DownloadCardModel(TaskCardModel card) {
        this.card = card;
    }

    public TaskCardModel getCardModel() {
        return card;
    }

    public TaskInfo getProgressModel() {
        return card.getTaskInfo();
    }

    public TaskCardModel getDownloadTask() {
        return card;
    }

    public TaskCardModel getMediaFile() {
        return card;
    }
}
