/*
 * Synchronizes a local resource directory with a server. On a background thread it builds an XML
 * manifest of the files already on disk, gzips it and posts it, then reads an XML reply that lists
 * files to delete and files to download. Each download starts asynchronously through OkGo. Every
 * download, skip or error adds to one shared completion count, and when that count reaches the
 * number of listed files the progress view is hidden and the listener is called. The manifest on
 * disk is rewritten after each size-verified download. onPreExecute must run first, because every
 * later step uses the progress view it creates.
 */
package com.telnevel.main.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.telnevel.main.model.Counter;
import com.telnevel.main.model.PhoneInfo;
import com.telnevel.main.view.CircleProgressView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.io.FilenameUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.InputSource;
import org.zeroturnaround.zip.ZipUtil;

import app.activity.ActivityHolder;
import res.R;
import app.util.AppUtils;
import app.util.GzipUtil;
import app.util.HttpUtils;
import app.util.StoragePaths;

public class ResourceDownloadTask extends AsyncTask<String,Object,Boolean> {
    /**
     * Total bytes reported by the reply's totalLength attribute; progress percentages are computed
     * against it.
     */
    private long totalLength = 0;
    /**
     * Number of file entries in the reply; completion fires once completedFiles reaches it.
     */
    private int fileCount = 0;
    /**
     * Counts handled entries of every kind: skipped, saved, size-mismatched or failed.
     */
    private int completedFiles = 0; 
    private RelativeLayout container;
    private CircleProgressView loadingView;
    private OnFinishListener listener;
    /**
     * Running total of bytes across all downloads, built from each download's per-callback deltas.
     */
    private long downloadedBytes = 0;
    private Activity activity = ActivityHolder.getInstance().getActivity();
    /**
     * Last percentage computed, so the view only receives a value when it rises.
     */
    private double lastPercent = 0.0;
    /**
     * hasUpdate is true when the reply listed at least one file entry and all were handled, and
     * false when it listed none.
     */
    public static interface OnFinishListener{
        public void onFinish(boolean hasUpdate);
    }
    public ResourceDownloadTask(RelativeLayout container,OnFinishListener listener){

        this.container = container;
        this.listener = listener;
    }

    /**
     * Builds the request body: the local manifest, pruned of entries whose files are missing or
     * changed size, serialized to a string.
     */
    private String buildManifestXml(){
        Document document = loadManifest();

        removeStaleEntries(document);
        String xmlString = document.asXML();
        return xmlString;
    }


    /**
     * Completion depends on entry count, not bytes: with fileCount 3, the third call triggers
     * notifyFinished. Synchronized so concurrent callbacks each count once.
     */
    private synchronized void onFileDone(long fileLength){
        completedFiles ++;
        if(completedFiles >= fileCount){
            notifyFinished();
        }
    }
    /**
     * Upserts a file element keyed by name and writes the manifest back. It reloads from disk on
     * each call and holds the instance lock, so two downloads finishing together do not drop each
     * other's entries. Errors are printed and ignored.
     */
    private synchronized void saveFileEntry(String name,String url,long fileLength,long lastModified) {
        try {
            Document document = loadManifest();
            Element root = document.getRootElement();
            Element fileElement = null;
            // Look up the entry by its name attribute
            for (Element candidate : (List<Element>) root.selectNodes("//file")) {
                if (name.equals(candidate.attributeValue("name"))) {
                    fileElement = candidate;
                    break;
                }
            }
            // New entries go under root/files, which is created if absent, while the lookup above
            // searches the whole document.
            if (fileElement == null) {
                Element filesElement = (Element) root.selectSingleNode("files");
                if (filesElement == null) {
                    filesElement = root.addElement("files");
                }
                fileElement = filesElement.addElement("file");
            }
            // addAttribute replaces an existing value, so an updated entry keeps one attribute of
            // each name.
            fileElement.addAttribute("name", name);
            fileElement.addAttribute("url", url);
            fileElement.addAttribute("length", String.valueOf(fileLength));
            fileElement.addAttribute("lastModified", String.valueOf(lastModified));

            saveManifest(document);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Handles one reply entry. A skip, a finished download and an error each end in an onFileDone
     * call, which keeps the completion count matched to fileCount.
     */
    private void downloadFile(String urlPrefix,Element element){
        String name = element.attributeValue("name");
        // XML entries other than guide.xml are counted as done without being fetched.
        if (name.endsWith(".xml") && !name.equals("guide.xml")) {
            onFileDone(0);
            return;
        }
        // Names that resolve outside the resource directory, such as ../x, are counted as done and
        // never fetched.
        if (!isInsideResDir(new File(StoragePaths.getResDir(activity), name))) {
            onFileDone(0);
            return;
        }
        final String url = element.attributeValue("url");
        final long fileLength = Long.parseLong(element.attributeValue("length"));
        final long lastModified = Long.parseLong(element.attributeValue("lastModified"));
        // This is the last directory segment of url, not the file's own name: for a/b/c.png it
        // yields b.
        final String fileName = FilenameUtils.getName(FilenameUtils.getPathNoEndSeparator(url));
        final String resFileUrl = urlPrefix + url;
        final File target = new File(StoragePaths.getResDir(activity), name);
        final String resDir = StoragePaths.getResDir(activity).getAbsolutePath();
        // Tracks how many bytes of this download were already added, so each callback adds only
        // the new bytes to the shared total.
        final Counter counter = new Counter(0L);
        OkGo.get(resFileUrl).tag(this)
                .execute(new FileCallback(resDir, name) {

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                         onFileSaved(file, call, response);
                    }

                    public void onFileSaved(File file, Call call, Response response) {
                        // Only a file whose on-disk size matches the reply's length is marked
                        // executable and recorded in the manifest; a file of any other size is
                        // deleted.
                        if(target.length() == fileLength) {
                            AppUtils.setFileExecutable(target, fileName);
                            saveFileEntry(name,url,fileLength,lastModified);
                        }else{
                            target.delete();
                        }
                        Logger.i("resFilePath:" + file.getAbsolutePath());
                        String extension = FilenameUtils.getExtension(file.getName());
                        // Zip archives are extracted into the resource directory. The name mapper
                        // returns null for entries that would land outside it, which skips those
                        // entries.
                        if("zip".equalsIgnoreCase(extension)){
                            try{
                                final File unpackDir = StoragePaths.getResDir(activity);
                                ZipUtil.unpack(target, unpackDir,
                                        entryName -> isInsideResDir(new File(unpackDir, entryName)) ? entryName : null);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        onFileDone(file.length());
                    }
                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // currentSize is cumulative for this download, so subtracting counter's
                        // value gives the delta: reports of 40000 and then 65000 add 40000 and
                        // then 25000.
                        long num = currentSize - counter.getValue();
                        downloadedBytes = downloadedBytes + num;
                        counter.addNumber(num);
                        updateProgress();
                    }
                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        // A failed download still counts toward completion, so the task can
                        // finish. Nothing is recorded in the manifest.
                        onFileDone(fileLength);
                    }
                });
    }
    /**
     * Drops manifest entries whose file is missing or whose size differs from the recorded length,
     * and rewrites the file only if something was removed. An unparsable length counts as 0, so
     * such an entry survives only if its file exists and is empty.
     */
    private void removeStaleEntries(Document document){
        Element root = document.getRootElement();
        Element filesElement = (Element)root.selectSingleNode("files");
        boolean modified = false;
        if(filesElement != null){
            File resDir = StoragePaths.getResDir(activity);
            List<Element> fileList = filesElement.selectNodes("file");
            for(Element element : fileList){
                String name = element.attributeValue("name");
                long fileLength = 0;
                try {
                    fileLength = Long.parseLong(element.attributeValue("length"));
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
                File file = new File(resDir, name);
                if(!file.exists() || file.length() != fileLength){
                    filesElement.remove(element);
                    modified = true;
                }
            }

        }
        if(modified) {
            saveManifest(document);
        }
    }
    /**
     * The del element's text is a path relative to the resource directory. It is removed only if
     * it exists and resolves inside that directory.
     */
    private void deleteFile(Element element){
        String name = element.getText();
        File file = new File(StoragePaths.getResDir(activity),name);
        if(isInsideResDir(file) && file.exists()){
            file.delete();
        }
    }
    /**
     * Compares canonical paths, so .. segments are resolved first. A separator is appended to the
     * base, so a sibling such as res2 does not match res, and the directory itself also fails. An
     * IOException counts as outside.
     */
    private boolean isInsideResDir(File file){
        try {
            String base = StoragePaths.getResDir(activity).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Reads the manifest, or starts a new document when the file is missing or unparsable. An
     * empty document gets a res root with a phoneInfo element carrying platform, density and
     * screen size, so every request includes them.
     */
    private Document loadManifest(){
        Document document = null;
        File resXmlFile = StoragePaths.getResXmlFile(activity);
        if(resXmlFile.exists()) {
            try {
                SAXReader reader = new SAXReader();
                document = reader.read(resXmlFile);
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }
        if(document == null){
            document = DocumentHelper.createDocument();
        }
        if(!document.hasContent()){
            Element root = document.addElement("res");
            PhoneInfo phoneInfo = PhoneInfo.getInstance();
            Element phoneInfoElement = root.addElement("phoneInfo");
            phoneInfoElement.addAttribute("platform", "android");
            phoneInfoElement.addAttribute("density",phoneInfo.getDensity());
            phoneInfoElement.addAttribute("screenSize",phoneInfo.getScreenSize());
        }
        return document;
    }
    /**
     * Overwrites the manifest file with the whole document. Write errors are printed and ignored.
     */
    private void saveManifest(Document document){
        try {
            File resXmlFile = StoragePaths.getResXmlFile(activity);
            XMLWriter writer = new XMLWriter(new FileWriter(resXmlFile));
            writer.write(document);
            writer.close();
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    /**
     * Overall percent is bytes received over totalLength; for example, 2500000 of 10000000 gives
     * 25.0. It is posted to the UI thread only when it exceeds the previous value.
     */
    private void updateProgress () {
        double percent;
        synchronized (this){
            percent =  (downloadedBytes * 100.0) / totalLength;
            if(percent > lastPercent) {
                final double current = percent;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i("onSuccess percent:%f", current);
                        AppUtils.setProgressPercent(loadingView, current);
                    }
                });
            }
            // Recorded whether or not it was posted.
            lastPercent = percent;
        }
    }
    /**
     * The view is hidden on the UI thread, but the listener runs on whichever thread reached
     * completion.
     */
    private void notifyFinished(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        });
        listener.onFinish(completedFiles > 0);
    }

    /**
     * Runs on the background thread. It posts the gzipped manifest, applies the del entries, then
     * starts one download per file entry and returns without waiting for them. Failures are
     * printed and the result is still true. Completion is reported later through onFileDone or
     * onTaskFinished.
     */
    protected Boolean syncResources(String... args) {

        String url = args[0];
        try {

            String inputText = buildManifestXml();
            String outputText = HttpUtils.postBytes(url, GzipUtil.compress(inputText));
            SAXReader responseReader = new SAXReader();
            // External entities in the response are resolved to empty content
            responseReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document responseDocument = responseReader.read(new StringReader(outputText));
            Element root = responseDocument.getRootElement();
            Logger.i("totalLength", root.attributeValue("totalLength"));
            // Parsed before any download starts, since progress divides by it.
            totalLength = Long.parseLong(root.attributeValue("totalLength"));
            final String urlPrefix = root.attributeValue("urlPrefix");

            // Deletions finish before downloads begin, so a name listed in both is fetched again.
            List<Element> delElements = root.selectNodes("//del");
            for(Element element : delElements){
                deleteFile(element);
            }

            List<Element> fileElements = root.selectNodes("//file");
            // Set before the first download starts, because onFileDone compares against it.
            fileCount = fileElements.size();
            if(fileCount > 0) {
                // The view is shown only when there is something to fetch, and lastPercent is
                // reset on the UI thread along with it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.VISIBLE);
                        AppUtils.setProgressPercent(loadingView, 0.0);
                        lastPercent = 0.0;
                    }
                });
            }
            for(Element element : fileElements){
                downloadFile(urlPrefix,element);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * With no file entries, no onFileDone call will come, so completion is reported here.
     * Otherwise the last onFileDone reports it.
     */
    protected void onTaskFinished(Boolean allSuccess) {
        if(fileCount == 0){
            loadingView.setVisibility(View.GONE);
            notifyFinished();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return syncResources(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onTaskFinished(result);
    }

    /**
     * Creates the progress circle on the UI thread before the background work starts. It stays
     * hidden until the reply lists files and is added to the container.
     */
    @Override
    protected void onPreExecute() {
        loadingView = new CircleProgressView(activity,null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dpToPxInt(activity, 150), AppUtils.dpToPxInt(activity, 150));
        loadingView.setLayoutParams(params);
        // The centring rule still takes effect after setLayoutParams because the view holds this
        // same params object.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setVisibility(View.GONE);
        loadingView.setBarColor(Color.parseColor("#333333"));
        loadingView.setBarWidth(AppUtils.dpToPxInt(activity,8));
        loadingView.setRimColor(Color.parseColor("#333333"));
        loadingView.setRimWidth(AppUtils.dpToPxInt(activity,2));
        loadingView.setContourColor(Color.parseColor("#333333"));
        loadingView.setAlpha(0.6f);
        loadingView.setText(activity.getResources().getString(R.string.updating_resources));
        loadingView.setTextSize(AppUtils.dpToPxInt(activity,12));
        loadingView.setTextColor(Color.parseColor("#333333"));
        container.addView(loadingView);
    }

}
