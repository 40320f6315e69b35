/*
 * Wraps OkGo for blocking HTTP calls that return the response body as a string, turning each
 * IOException into ApiException. init sets up the global client with timeouts, no retries and
 * persistent cookies, and should run before any request. downloadFile bridges OkGo's callbacks to
 * a blocking return through a latch. resolveUrl joins a relative link with a base URL by plain
 * string work, and encrypt and decrypt pass key and data through the project's cipher and Base64
 * helpers.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

import app.exception.ApiException;

public class HttpUtils {

    /**
     * After init this is the PersistentCookieStore installed there.
     */
    public static CookieStore getCookieStore()
    {
        return OkGo.getInstance().getCookieJar().getCookieStore();
    }

    /**
     * Downloads and waits for the outcome, which a toast from the callbacks also reports; returns
     * the saved file's path, or null when the download failed. The callbacks run on the main
     * thread, so call it off that thread. The request is tagged with the context, so it can be
     * cancelled by that tag.
     */
    public static String downloadFile(final Context context,String url, String targetDir) {

        // targetDir is read as a whole file path: "/sdcard/music/a.mp3" saves as a.mp3 in
        // "/sdcard/music/".
        String name = FilenameUtils.getName(targetDir);
        // A one-slot array lets the anonymous callback hand the path back to this method; it stays
        // null on error.
        final String[] saved = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        OkGo.get(url)
                .tag(context)
                .execute(new FileCallback(FilenameUtils.getFullPath(targetDir),name) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        onFileDownloaded(file, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Toast.makeText(context,"下载出错",Toast.LENGTH_SHORT).show();
                        done.countDown();
                    }

                    public void onFileDownloaded(File file, Call call, Response response) {

                        Toast.makeText(context,"音乐下载完成",Toast.LENGTH_SHORT).show();
                        saved[0] = file.getPath();
                        done.countDown();
                    }
                });

        try {
            // Blocks with no timeout until either callback counts down; an interrupt restores the
            // thread's interrupt flag and returns whatever was saved so far, possibly null.
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return saved[0];
    }

    public static String get(String url) throws ApiException
    {
        // Sends no headers and an empty parameter set.
        return getWithParams(url, null,new HttpParams());
    }

    public static String getWithParams(String url,HttpHeaders headers, HttpParams params) throws ApiException
    {
        try {
            // execute() runs the call on the calling thread, so this must not run on the main
            // thread; a 4xx or 5xx reply does not throw, and its body comes back as text like any
            // other.
            return OkGo.get(url)
                    .tag(HttpUtils.class)
                    .headers(headers)
                    .params(params)
                    .execute().body().string();
        } catch (IOException e) {
            ApiException ae = new ApiException(e);
            throw ae;
        }
    }

    /**
     * Same as getWithParams, but takes the parameters as a raw Map.
     */
    public static String getWithMap(String url,HttpHeaders headers, Map params) throws ApiException
    {
        try {
            GetRequest r=   OkGo.get(url)
                    .tag(HttpUtils.class)
                    .headers(headers);
            return  r.params(params)
                    .execute().body().string();
        } catch (IOException e) {
            ApiException ae = new ApiException(e);
            throw ae;
        }
    }

    /**
     * The request carries the given tag, so OkGo.cancelTag(tag) stops it.
     */
    public static String post(String url,HttpParams params,Object tag) throws ApiException
    {
        try {
            return OkGo.post(url)
                    .tag(tag)
                    .params(params)
                    .execute().body().string();
        } catch (IOException e) {
            ApiException ae = new ApiException(e);
            throw ae;
        }
    }

    public static String postString(String url,String content) throws ApiException
    {
        try {
            // upString sends content as the request body instead of form parameters.
            return OkGo.post(url)
                    .tag(HttpUtils.class)
                    .upString(content)
                    .execute().body().string();
        } catch (IOException e) {
            ApiException ae = new ApiException(e);
            throw ae;
        }
    }

    public static String postBytes(String url,byte[] bytes) throws ApiException
    {
        try {
            // The byte array itself becomes the request body.
            return OkGo.post(url)
                    .tag(HttpUtils.class)
                    .upBytes(bytes)
                    .execute().body().string();
        } catch (IOException e) {
            ApiException ae = new ApiException(e);
            throw ae;
        }
    }


    /**
     * Configures the shared OkGo instance once at startup: library logging at INFO level under the
     * tag "OkGo", connect and write timeouts of 10 s, and a read timeout of 20 s.
     */
    public static void init(Application app) {

        OkGo.init(app);
        OkGo.getInstance().debug("OkGo", Level.INFO, true);
        //设置超时时间
        //全局的连接超时时间，单位毫秒
        OkGo.getInstance().setConnectTimeout(10_000);
        //全局的写入超时时间，单位毫秒
        OkGo.getInstance().setWriteTimeOut(10_000);
        //全局的读取超时时间，单位毫秒
        OkGo.getInstance().setReadTimeOut(20_000);

        // Zero retries, so a failed request reaches the caller's IOException path at once.
        OkGo.getInstance().setRetryCount(0);

        OkGo.getInstance()
                .setCookieStore(new PersistentCookieStore());          //persistent cookies

    }




	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// True only when there is an active network and it reports itself available; a missing
		// network gives false.
		if (network != null && network.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Resolves url against the base src and returns an absolute or combined link; a null or blank
	 * url returns src trimmed.
	 */
	public static String resolveUrl(String src, String url) {
        src=StringUtils.trim(src);
        url=StringUtils.trim(url);

        if (StringUtils.isEmpty(url)) {
            return src;
        }
        if(src.equals(url))
        {
            return src;
        }
        if (StringUtils.startsWithIgnoreCase(url, "http://") || StringUtils.startsWithIgnoreCase(url, "https://")) {
            return url;
        }
        // A fragment or query replaces the one in src, e.g. "p.html" and "#top" give "p.html#top".
        if (url.startsWith("#") || url.startsWith("?")) {
            return src.replaceAll(url.startsWith("#") ? "#.*$" : "[?#].*$", "") + url;
        }

        Uri uri = Uri.parse(src);
        if (url.startsWith("//") && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
            return uri.getScheme() + ":" + url;
        }
        String pp="";
        if (url.startsWith("/") == false) {
            // For a relative url pp is src's directory, so path "/d/p.html" gives "/d"; a url
            // starting with "/" keeps pp empty and hangs off the host.
            pp = uri.getPath().replaceAll("/[^/]*$", "");
        }

        if (("http".equalsIgnoreCase(uri.getScheme()) == true || "https".equalsIgnoreCase(uri.getScheme()) == true) && uri.getPort() == -1) {
            url = uri.getHost() + pp + "/" + url;
        } else if (("http".equalsIgnoreCase(uri.getScheme()) == true || "https".equalsIgnoreCase(uri.getScheme()) == true) && uri.getPort() != -1) {
            url = uri.getHost() + ":" + uri.getPort() + pp + "/" + url;
        } else if (StringUtils.isNotEmpty(pp)) {
            // For a base without an http(s) scheme only the directory is prefixed; with an empty
            // directory the url stays unchanged.
            url = pp + "/" + url;
        }

        // Each pass folds "/./" and "//" to "/" and removes a "segment/.." pair, and the loop
        // repeats until nothing matches, so "h/d/../img/./a.png" ends as "h/img/a.png"; the
        // lookahead keeps ".." itself from counting as a segment to drop.
        Pattern p = Pattern.compile("(/\\.?/)|(/(?!\\.\\.)[^/]+/\\.\\./)", Pattern.DOTALL);
        while (true) {
            Matcher m = p.matcher(url);
            if (m.find())
                url = m.replaceAll("/");
            else
                break;
        }

        if (("http".equalsIgnoreCase(uri.getScheme()) == true || "https".equalsIgnoreCase(uri.getScheme()) == true)) {
            url = uri.getScheme() + "://" + url;
        }
        return url;
    }

    public static String encrypt(String originData, String publicKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DesCipher desCipher = new DesCipher();
        // publicKey goes through DesCipher.decryptHex before RsaCipher uses it as the key; the
        // input is encoded with the platform default charset and the output with Base64Util.
        byte[] is = RsaCipher.encrypt(originData.getBytes(), (desCipher.decryptHex(publicKey)));
        return Base64Util.encodeBase64(is);
    }

    public static String decrypt(String completelyEncryptedData, String privateKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Mirrors encrypt: Base64Util decodes, RsaCipher decrypts with privateKey passed through
        // DesCipher.decryptHex, and the bytes are read as UTF-8.
        byte[]  decoded = RsaCipher.decrypt(Base64Util.decodeBase64(completelyEncryptedData), (new DesCipher()).decryptHex(privateKey));
        return new String(decoded, Charset.forName("UTF-8"));
    }
}
