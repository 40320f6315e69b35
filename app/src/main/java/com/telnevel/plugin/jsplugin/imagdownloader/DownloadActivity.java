/*
 * Shows the download queue in a list and, when started with a download_url extra, queues that URL
 * into the download/IMAG folder on external storage. onCreate wires the views, takes the shared
 * download manager, lists the existing tasks and then calls addTask. addTask probes the URL on a
 * worker thread to read a file name from Content-Disposition and posts message 0 or 1 to the
 * handler, which adds the task and calls refresh. fileName and request are the state shared
 * between the workers and the handler. A long press on an item slides a delete button up, and the
 * delete button or the back key slides it down again.
 */
package com.telnevel.plugin.jsplugin.imagdownloader;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnevel.plugin.jsplugin.imagdownloader.download.DownLoadAdapter;
import app.util.AppUtils;
import com.telnevel.plugin.jsplugin.imagdownloader.utils.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class DownloadActivity extends AppCompatActivity implements View.OnClickListener, DownLoadAdapter.OnItemLongClickListener{

    private DownloadManager mDownloadManager;
    private RecyclerView mRecyclerView;
    private DownLoadAdapter mAdapter;
    private Button mButtonDelete;
    /**
     * True while the delete button is slid up; both slide animations move the button relative to
     * where it is now, so showing checks this flag to avoid moving it up twice.
     */
    private boolean isDeleteButtonShow = false;
    private List<DownloadInfo> mDownloadList;
    private String url;

    public static final String TARGET = "target";
    public static final String DOWNLOADER = "DownloaderPlugin";
    /**
     * Written on worker threads in addTask and read by the handler, fileName only for message 0.
     */
    private String target,fileName;
    private GetRequest request;

    /*0：使用解析出的文件名添加任务；1：不指定文件名添加任务*/
    private Handler handler = new Handler(){
        // The no-argument Handler binds to the looper of the thread that builds the activity, the
        // main thread, so the workers in addTask hand their result here and the manager and
        // adapter are touched only on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // fileName was set by the worker just before it sent message 0, and request is
                    // the GET built at the start of addTask.
                    mDownloadManager.addTask(fileName,url,request,null);
                    refresh();
                    break;
                case 1:
                    mDownloadManager.addTask(url, request,null);
                    refresh();
                    break;
            }
        }
    };

    /*添加新任务，通过GetRequest对象来建立目标对象的GET请求*/
    private void addTask(final String url) {
        /**通过GET请求建立目标对象
         * 参数url是目标的对象的url
         * */
        request = OkGo.get(url);
        /**上述代码创建了一个请求对象，该对象将使用get请求的方式尝试获取在位置url处的资源。*/

        /**
         * 接下来新建一个保存下载文件的地址*/
        String path = File.separator + "download" + File.separator + "IMAG" + File.separator;
        /**分隔符被连接到了字符串"download"中间，并在"download"之后又加上一个新的斜杠，最后加上“IMAG”之后，文件就会被保存在手机SD卡上的"download/IMAG"文件夹里*/
        target = Environment.getExternalStorageDirectory() + path;
        // Tasks added later by the handler go into this folder, so it is set before any worker is
        // started.
        mDownloadManager.setTargetFolder(target);

        List<DownloadInfo> Download = mDownloadManager.getAllTask();  //getAllTask获取的是当前下载队列的所有任务信息
        Boolean isHaveSameFile = false;
        // Each queued task whose key equals url gets its own confirmation dialog, and the
        // fresh-download thread below runs only when none matched; choosing cancel adds nothing.
        for (DownloadInfo info : Download){   //获取本地下载列表的信息
            if (info.getTaskKey().equals(url)){  //遍历本地下载列表的任务,检查本地下载列表是否已存在该url的任务
                isHaveSameFile = true;
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.file_has_downloaded);
                builder.setMessage(R.string.is_need_redownload);
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
                builder.setPositiveButton(R.string.OK, (dialog, which) -> {
                    // The old task is removed before the handler adds a new one under the same
                    // url.
                    mDownloadManager.removeTask(url);
                    mAdapter.notifyDataSetChanged();
                    // execute() blocks until the response arrives, so the probe runs on its own
                    // thread because Android rejects network calls on the main thread.
                    new Thread(() -> {
                        try {
                            Response response = OkGo.get(url).execute();
                            String contentDisposition = response.header("Content-Disposition");
                            // A header of attachment; filename="a%20b.jpg" splits into attachment;
                            // and "a%20b.jpg", so element 1 is the name. A missing header throws
                            // NullPointerException and a header without filename= throws
                            // ArrayIndexOutOfBoundsException; both end in the catch that sends
                            // message 1.
                            fileName = contentDisposition.split("filename=")[1];
                            if (fileName!=null){
                                fileName = URLDecoder.decode(fileName,"utf-8");
                                if (fileName.startsWith("\"") || fileName.startsWith("'"))
                                    fileName = fileName.substring(1,fileName.length()-1);
                                fileName = getBaseFileName(fileName);
                                if (fileName != null) {
                                    // Unlike the first-download path, this name also goes through
                                    // FileUtils.getDownloadFileName with the target folder before
                                    // message 0.
                                    fileName = FileUtils.getDownloadFileName(target,fileName);
                                    handler.sendEmptyMessage(0);
                                } else {
                                    handler.sendEmptyMessage(1);
                                }
                            }else {
                                handler.sendEmptyMessage(1);
                            }
                        }catch (Exception e){
                            handler.sendEmptyMessage(1);
                        }
                    }).start();
                });
                builder.show();
            }
        }
        if (!isHaveSameFile){  //若下载列表没有相同的文件，执行下面的代码
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = OkGo.get(url).execute();
                        String contentDisposition = response.header("Content-Disposition");
                        /**
                         * contentDisposition(数据内容配置）可以作为响应或多部分消息体中数据的消息头，呈现报文主体的信息。
                         */
                        fileName = contentDisposition.split("filename=")[1];
                        if (fileName!=null){  /**如果这个文件名是存在的，不为空*/
                            // Tracing the example, decoding "a%20b.jpg" gives "a b.jpg", and
                            // URLDecoder also turns a plus sign into a space. The quote check then
                            // cuts one character from each end, giving a b.jpg.
                            fileName = URLDecoder.decode(fileName,"utf-8");/*进行解码*/
                            if (fileName.startsWith("\"") || fileName.startsWith("'"))  /*如果fileName以”或者’开头，则去掉首尾各一个字符*/
                                fileName = fileName.substring(1,fileName.length()-1);
                            // Any directory part sent in the header is cut off here. A name that
                            // leaves nothing usable falls back to message 1, where the task is
                            // added without a file name.
                            fileName = getBaseFileName(fileName);
                            if (fileName != null) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }else {
                            handler.sendEmptyMessage(1);/*执行应对fileName为空的操作*/
                        }
                    } catch (Exception e) {

                        // Network failure, a missing or malformed header and decoding errors all
                        // land here and still queue the url through message 1.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
            }).start();
        }
    }


    /*只保留文件名的最后一段，无法得到有效文件名时返回null*/
    private static String getBaseFileName(String name) {
        // Backslashes become slashes so both separators count, and getName keeps the last segment:
        // a\b/../c.jpg gives c.jpg. An empty string, dir/. and dir/.. leave empty, . or .., which
        // return null.
        String base = new File(name.replace('\\', '/')).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return null;
        }
        return base;
    }

    private void hideDeleteButton() {
        // Moves the button down by 50 dp from its current y over 300 ms; showDeleteButton moves it
        // up by the same amount.
        ObjectAnimator.ofFloat(mButtonDelete,
                "y",
                mButtonDelete.getY(),
                mButtonDelete.getY() + AppUtils.dpToPx(this, 50f))
                .setDuration(300)
                .start();
        isDeleteButtonShow = false;
    }

    private void refresh() {
        // Both collections are cleared first because refresh runs again after every added task.
        map.clear();
        list.clear();
        mDownloadList = mDownloadManager.getAllTask();
        for (DownloadInfo info : mDownloadList) {
            // Each task's time is read from the DownloadTime preferences under its url; a task
            // with no stored time gets 0 and so ends up last.
            SharedPreferences preferences = getSharedPreferences("DownloadTime", Context.MODE_PRIVATE);
            long time = preferences.getLong(info.getUrl(), 0);
            map.put(info, time);
        }
        // An ascending sort followed by a reverse puts the newest task first; of tasks with the
        // same time, the one added last.
        list.addAll(mDownloadList);
        // Collections.sort is stable. Times A=5, B=9, C=0 sort to C, A, B and reverse to B, A, C.
        Collections.sort(list, (a, b) -> Long.compare(map.get(a), map.get(b)));
        Collections.reverse(list);
        mAdapter.setInfoList(list);
        mAdapter.notifyDataSetChanged();
    }

    private void showDeleteButton() {
        ObjectAnimator.ofFloat(mButtonDelete,
                "y",
                mButtonDelete.getY(),
                mButtonDelete.getY() - AppUtils.dpToPx(this, 50f))
                .setDuration(300)
                .start();
        isDeleteButtonShow = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_delete_task) {
            // Message 2 goes to the adapter's own handler before the button slides away.
            mAdapter.downLoadAdapterHandler.sendEmptyMessage(2);
            hideDeleteButton();
        } else if (id == R.id.imageview_back) {
            DownloadActivity.this.finish();
        } else if (id == R.id.button_delete_all) {
            // Every task is removed from the manager, then the same download/IMAG folder that
            // addTask sets as target is deleted if it exists.
            mDownloadManager.removeAllTask();
            String filePath = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator + "IMAG";
            File file = new File(filePath);
            if (file.exists()) {
                FileUtils.deleteAll(file);
            }
            // mDownloadList is the task list read by the last refresh.
            mAdapter.setInfoList(mDownloadList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloader);
        TextView mToolbarText = (TextView) findViewById(R.id.toolbar_text);
        //初始化控件
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_download);
        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new DownLoadAdapter(this);
        mAdapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        //获取下载管理器
        mDownloadManager = DownloadService.getDownloadManager();
        mButtonDelete = (Button) findViewById(R.id.button_delete_task);
        mButtonDelete.setOnClickListener(this);
        findViewById(R.id.imageview_back).setOnClickListener(this);
        refresh();
        Intent intent = getIntent();
        // Without a download_url extra the activity only shows the current list.
        url = intent.getStringExtra("download_url");
        if (url != null)
            addTask(url);
        Button button_delete_all = (Button) findViewById(R.id.button_delete_all);
        button_delete_all.setOnClickListener(this);
    }

    @Override
    public void onItemLongClick() {
        // A second long press while the button is up would move it another 50 dp, so it is
        // ignored.
        if (!isDeleteButtonShow) {
            showDeleteButton();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isDeleteButtonShow) {
                hideDeleteButton();
                // Returning true consumes the back press, so the first press leaves delete mode
                // and sends message 1 to the adapter. Only a later press reaches the default
                // handling that leaves the activity.
                mAdapter.downLoadAdapterHandler.sendEmptyMessage(1);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Working list for refresh, and each task's stored time.
     */
    List<DownloadInfo> list = new ArrayList<>();
    /**
     * Holds the time read for each task and serves as the sort key for list.
     */
    Map<DownloadInfo, Long> map = new HashMap<>();
}
