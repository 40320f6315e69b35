/*
 * Plays one audio source for a script-facing page component and reports back through two script
 * callbacks. The script constructor resolves the page, and then playUrl takes one of two paths. It
 * plays the argument directly, or, for an http URL whose file name is not yet in the app data
 * directory, it downloads the file on a background task, plays the local copy and then calls
 * onLoad. play shares the page's media player list with every other player on the page: it empties
 * that list before registering its own MediaPlayer. onComplete fires on the UI thread when
 * playback ends.
 */
package app.device;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import org.mozilla.javascript.Function;

import app.util.ErrorDialogs;
import app.util.HttpUtils;
import app.util.JsBridgeHelper;

import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PageComponent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class AudioPlayer extends PageComponent {

	private Page ownerPage;

	/**
	 * The latest player this component created; the field keeps it even after a later play
	 * anywhere on the page has released it, which is why isPlaying also checks the page list.
	 */
	private MediaPlayer player;
	private Context pageContext;

	private Function onComplete;
	private Function onLoad;
	
	private void playUrl(String url){
		// Only URLs starting with "http" go through the download cache; anything else, such as a
		// local path, goes to play unchanged.
		if(url.startsWith("http")) {
			File dir = PhoneModule.getAppDataDir(ownerPage.getActivity());
			// The cache key is only the last path segment, so URLs ending in /sounds/s.mp3 and
			// /other/s.mp3 both map to the one file s.mp3.
			final String fileName = FilenameUtils.getName(url);
			final File target = new File(dir,fileName);
			// When the file is already cached, nothing is downloaded and onLoad is not called; url
			// is replaced by the cached path.
			if(!target.exists()) {
				final String remoteUrl = url;
				//下载到dir中
				new AsyncTask<Void, Void, String>() {
					
					private void notifyLoaded() {
						final Page page = Page.getInstance();
						
						if(onLoad!=null){
							try {
								onLoad.call(page.getJsContext(), page, AudioPlayer.this, new Object[0]);
							} catch (Exception e){
								ErrorDialogs.handleException(page, e);
							}
						}
					}
					
					@Override
					protected String doInBackground(Void... params) {
						// Runs off the UI thread; its string result is passed to onPostExecute.
						return HttpUtils.downloadFile(ownerPage.getActivity(), remoteUrl, target.getPath());
					}

					protected void onDownloaded(String result) {
						// A blank result means nothing is played and onLoad is not called.
						if (StringUtils.isNotBlank(result)) {
							play(result);
							// onLoad runs only after play has returned, so it comes after prepare
							// and start.
							ownerPage.getActivity().runOnUiThread(() -> this.notifyLoaded());
						}
					}

					@Override
					protected void onPostExecute(String result) {
						onDownloaded(result);
					}
				}.execute((Void) null);
				// Returns at once; playback starts later, from onPostExecute.
				return ;
			}else{
				url = target.getPath();
			}
		}
		
		play(url);
	}
	
	/**
	 * Stops and releases every player the page tracks before adding the new one, so only one player
	 * per page is audible at a time.
	 */
	public void play(String url){
		List<MediaPlayer> players = ownerPage.getMediaPlayers();
		for (MediaPlayer player : players) {
			if(player!=null&&player.isPlaying()){
				player.stop();
			}
			if(player!=null){
				player.release();
			}
		}
		players.clear();
		
		// Audio routing is set to normal mode with the speaker on before each new player is
		// created.
		final AudioManager audioManager = (AudioManager) ownerPage.getActivity().getSystemService(Context.AUDIO_SERVICE); 
		audioManager.setMode(AudioManager.MODE_NORMAL); 
		audioManager.setSpeakerphoneOn(true);
		
		player = new MediaPlayer();
		
		// Registered before setDataSource, so a player whose preparation fails is still released
		// by the next play.
		players.add(player);
		
		// Any of the three caught exceptions is only printed: no callback runs, and the failed
		// player stays in the page list until the next play.
		try {
			player.setDataSource(url);
			// prepare blocks the calling thread until the source is ready.
			player.prepare();
			player.start();
			// The completion listener is attached only if setDataSource, prepare and start all
			// succeed.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					audioManager.setMode(AudioManager.MODE_NORMAL); 
					if(onComplete!=null){
						ownerPage.getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Page page = Page.getInstance();
								try {
									onComplete.call(page.getJsContext(), page, AudioPlayer.this, new Object[0]);
								} catch (Exception e) {
									ErrorDialogs.handleException(page, e);
								}
							}
						});
					}
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public boolean isPlaying(){
		// A player that is no longer in the page's list was released by a later play.
		if(player!=null&&ownerPage.getMediaPlayers().contains(player)){
			return player.isPlaying();
		}
		return false;
	}
	
	public void stop(){
		// Going through isPlaying means a player already released by another play is not touched.
		if(isPlaying()){
			player.stop();
		}
	}

	@Override
	public String getClassName() {
		return "";
	}

	/**
	 * ownerPage and pageContext must be set before playUrl runs. A non-string argument is passed on
	 * as null.
	 */
	protected void jsConstructor(Object url) {
		ownerPage = JsBridgeHelper.getPageOf(this);
		pageContext = ownerPage.getContext();
		String urlString = null;
		if(url instanceof String){
			urlString = (String) url;
		}
		playUrl(urlString);
	}
}
