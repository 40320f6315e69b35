/*
 * Shows okserver download tasks in a RecyclerView and lets the user delete them. setInfoList
 * copies the tasks in. Each task's check-box state lives in a helper looked up by task key, so it
 * survives rebinding and scrolling. While the adapter is attached, a runnable that reposts itself
 * redraws the rows every second as long as any task is unfinished. A long click puts every helper
 * into delete mode and tells the listener. The activity then sends message 1 or 2 to
 * downLoadAdapterHandler, and message 2 removes the checked tasks and their files before leaving
 * delete mode.
 */
package com.telnevel.plugin.jsplugin.imagdownloader.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnevel.plugin.jsplugin.imagdownloader.download.Bean.MyDownloadInfoHelper;
import com.telnevel.plugin.jsplugin.imagdownloader.utils.FileUtils;
import com.telnevel.plugin.jsplugin.imagdownloader.utils.MimeTypeUtils;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;

/**
 * Rows of the download list: file icon, name, progress and speed. A long click enters delete
 * mode, where every row shows a check box; the activity leaves it or deletes the checked tasks
 * through downLoadAdapterHandler.
 */
public class DownLoadAdapter extends RecyclerView.Adapter<DownLoadAdapter.ViewHolder> {

    /**
     * Called once each time delete mode is entered, after the pressed row has already been
     * checked.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick();
    }

    /*下载中的任务每秒刷新一次进度*/
    private static final long REFRESH_INTERVAL = 1000;

    private Context mContext;
    /**
     * The adapter's own copy of the tasks. deleteCheckedTasks removes entries from it, which
     * leaves the list passed to setInfoList as it was.
     */
    private List<DownloadInfo> mInfoList = new ArrayList<>();
    /*每个任务的勾选状态，以taskKey为键*/
    private Map<String, MyDownloadInfoHelper> mHelpers = new HashMap<>();
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Cleared on detach, so a run of mRefreshRunnable that is still pending returns without
     * reposting itself.
     */
    private boolean mAttached = false;

    /*1：退出删除模式；2：删除勾选的任务并退出删除模式*/
    public Handler downLoadAdapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both cases end in setDeleteMode(false), which calls notifyDataSetChanged, so the
            // rows removed in case 2 disappear without a separate notify.
            switch (msg.what) {
                case 1:
                    setDeleteMode(false);
                    break;
                case 2:
                    deleteCheckedTasks();
                    setDeleteMode(false);
                    break;
            }
        }
    };

    /**
     * Reposts itself every REFRESH_INTERVAL for as long as the adapter is attached. It keeps
     * running when every task is finished, so unfinished tasks handed over later still get
     * refreshed.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mAttached) {
                return;
            }
            // One unfinished task is enough to redraw every row, so the loop stops at the first
            // one; when all tasks are finished nothing is redrawn.
            for (DownloadInfo info : mInfoList) {
                if (info.getState() != DownloadInfo.FINISH) {
                    notifyDataSetChanged();
                    break;
                }
            }
            downLoadAdapterHandler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    public DownLoadAdapter(Context context) {
        mContext = context;
    }

    public void setInfoList(List<DownloadInfo> infoList) {
        // A null list becomes an empty one, so getItemCount and the loops never meet null.
        mInfoList = infoList != null ? new ArrayList<>(infoList) : new ArrayList<DownloadInfo>();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * Creates and stores a helper on first use, so every later lookup with the same task key
     * returns the same object.
     */
    private MyDownloadInfoHelper getHelper(DownloadInfo info) {
        MyDownloadInfoHelper helper = mHelpers.get(info.getTaskKey());
        if (helper == null) {
            helper = new MyDownloadInfoHelper();
            mHelpers.put(info.getTaskKey(), helper);
        }
        return helper;
    }

    /**
     * Both entering and leaving delete mode uncheck every task, so no earlier selection carries
     * over into the next delete.
     */
    private void setDeleteMode(boolean deleteMode) {
        for (DownloadInfo info : mInfoList) {
            MyDownloadInfoHelper helper = getHelper(info);
            helper.setCheckBoxVisiable(deleteMode);
            helper.setDeleteable(false);
        }
        notifyDataSetChanged();
    }

    /*从下载管理器中移除勾选的任务，并删除已下载的文件*/
    private void deleteCheckedTasks() {
        // An explicit iterator is needed because tasks are removed from mInfoList while it is
        // walked; removing inside a for-each loop would throw ConcurrentModificationException.
        Iterator<DownloadInfo> iterator = mInfoList.iterator();
        while (iterator.hasNext()) {
            DownloadInfo info = iterator.next();
            if (getHelper(info).isDeleteable()) {
                DownloadService.getDownloadManager().removeTask(info.getTaskKey());
                // A task without a file name gives no path to build, so only the task itself is
                // removed.
                if (info.getFileName() != null) {
                    File file = new File(info.getTargetFolder(), info.getFileName());
                    if (file.exists()) {
                        FileUtils.deleteAll(file);
                    }
                }
                // Dropping the helper keeps mHelpers from holding keys of tasks that are no longer
                // listed.
                mHelpers.remove(info.getTaskKey());
                iterator.remove();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mContext);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DownloadInfo info = mInfoList.get(position);
        final MyDownloadInfoHelper helper = getHelper(info);
        // Until the file name is known, the URL stands in for it, both as the row's title and for
        // picking the icon by MIME type.
        String name = info.getFileName() != null ? info.getFileName() : info.getUrl();
        holder.icon.setImageResource(MimeTypeUtils.getResIdByMimeType(MimeTypeUtils.getMIMEType(name)));
        holder.name.setText(name);
        // getProgress is a fraction and the cast truncates, e.g. 0.456 becomes 45; that fits the
        // bar's maximum of 100.
        int percent = (int) (info.getProgress() * 100);
        holder.progress.setProgress(percent);
        // Builds text such as "1.2 MB / 5.0 MB  24%  300 KB/s". The total is left out while it is
        // 0 or less, and the speed is left out once the task is finished.
        String detail = Formatter.formatFileSize(mContext, info.getDownloadLength());
        if (info.getTotalLength() > 0) {
            detail += " / " + Formatter.formatFileSize(mContext, info.getTotalLength());
        }
        detail += "  " + percent + "%";
        if (info.getState() != DownloadInfo.FINISH) {
            detail += "  " + Formatter.formatFileSize(mContext, info.getNetworkSpeed()) + "/s";
        }
        holder.detail.setText(detail);
        holder.checkBox.setVisibility(helper.isCheckBoxVisiable() ? View.VISIBLE : View.GONE);
        // The holder is recycled, so its old listener is cleared before setChecked; otherwise that
        // listener would write this row's check state into the previous task's helper.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(helper.isDeleteable());
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> helper.setDeleteable(isChecked));
        // In delete mode a tap toggles the check box, and the check box's listener then updates
        // the helper.
        holder.itemView.setOnClickListener(v -> {
            if (helper.isCheckBoxVisiable()) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            }
        });
        // setDeleteMode(true) unchecks every task, so the pressed row must be checked after it;
        // the rebind scheduled by notifyDataSetChanged runs later and shows that check. Returning
        // true consumes the press so no click follows, and in delete mode a long press does
        // nothing else.
        holder.itemView.setOnLongClickListener(v -> {
            if (!helper.isCheckBoxVisiable()) {
                setDeleteMode(true);
                helper.setDeleteable(true);
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick();
                }
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mAttached = true;
        // Starts the refresh loop one interval after the adapter is attached.
        downLoadAdapterHandler.postDelayed(mRefreshRunnable, REFRESH_INTERVAL);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mAttached = false;
        // Drops any queued run; together with mAttached this ends the refresh loop.
        downLoadAdapterHandler.removeCallbacks(mRefreshRunnable);
    }

    /**
     * Builds the row in code: a 40dp icon, a text column that takes all the width left over
     * through its weight of 1, and the check box at the end.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        ProgressBar progress;
        TextView detail;
        CheckBox checkBox;

        ViewHolder(Context context) {
            super(new LinearLayout(context));
            int padding = AppUtils.dpToPxInt(context, 10);
            LinearLayout row = (LinearLayout) itemView;
            // RecyclerView.LayoutParams are used because the row is a direct child of the
            // RecyclerView; the row is full width and as tall as its content.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            icon = new ImageView(context);
            int iconSize = AppUtils.dpToPxInt(context, 40);
            row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            name = new TextView(context);
            name.setSingleLine(true);
            texts.addView(name);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // A maximum of 100 matches the percent that onBindViewHolder sets.
            progress.setMax(100);
            texts.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            detail = new TextView(context);
            texts.addView(detail);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            checkBox = new CheckBox(context);
            row.addView(checkBox);
        }
    }
}
