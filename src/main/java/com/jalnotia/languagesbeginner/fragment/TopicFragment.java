/*
 * Shows the learning topics in a grid. A ServerDataController task loads them in the background
 * and delivers them to a handler. That handler applies bookmark state through BookMarkDB, binds a
 * TopicAdapter, checks that the topic audio is cached, and then loads native ads. The ads are
 * spliced into the same list as type-2 entries. Tapping a topic whose score has reached its goal
 * plays its audio and opens the detail screen; any other topic opens the test screen. One
 * MediaPlayer is reused across taps and released in onDetach.
 */
package com.jalnotia.languagesbeginner.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.languagesbeginner.DownloadAudioActivity;
import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.TestActivity;
import com.jalnotia.languagesbeginner.TopicDetailActivity;
import com.jalnotia.languagesbeginner.adapter.TopicAdapter;
import com.jalnotia.languagesbeginner.common.Def;
import com.jalnotia.languagesbeginner.controller.ServerDataController;
import com.jalnotia.languagesbeginner.database.BookMarkDB;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilRandom;
import eaglecs.lib.common.UtilStorage;
import eaglecs.lib.common.UtilToast;
import eaglecs.lib.common.WebserviceMess;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends Fragment {
	View fragment;
	GridView gridView;
	ArrayList<GeneralEntry> lstcategory;
	TopicAdapter adapter;
	private MediaPlayer mp;
	Toolbar toolbar;
	/**
	 * The size of the ad batch requested, and so the most ad entries one load can insert.
	 */
	public static final int NUMBER_OF_ADS = 4;

	// The AdLoader used to load ads.
	private AdLoader adLoader;

	// List of native ads that have been successfully loaded.
	private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment = inflater.inflate(R.layout.fragment_topic, container, false);
		toolbar = getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.menu_topic));

		gridView = fragment.findViewById(R.id.gridview_category);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Reaching the goal score unlocks the detail screen; below it, the topic goes to
				// the test. Both paths pass the entry under the same extra key.
				if (lstcategory.get(position).getScore() >= lstcategory.get(position).getGoalScore()) {
					playSoundSd(lstcategory.get(position).getMp3());
					Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
					intent.putExtra("EXTRA_CATEFORY_ENTRY", lstcategory.get(position));
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), TestActivity.class);
					intent.putExtra("EXTRA_CATEFORY_ENTRY", lstcategory.get(position));
					startActivity(intent);
				}
			}
		});
		getData();
		return fragment;
	}

	private void getData() {
		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(2);

		// The Handler is built on the thread that calls getData, so handleMessage runs there.
		// THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks rather than
		// queue behind them.
		new ServerDataController(getActivity(), new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The grid fades in even when the reply is empty or missing.
				UtilFunction.fadeInView(gridView, 400);
				WebserviceMess mess = (WebserviceMess) msg.obj;
				if (mess == null) {
					return false;
				}
				lstcategory = (ArrayList<GeneralEntry>) mess.getData();
				if (lstcategory == null || lstcategory.size() == 0) {
					return false;
				}
				// Skips the rest once the fragment has been detached, since BookMarkDB, the
				// adapter and the audio check all need the activity.
				if (getActivity() == null || !isAdded()) {
					return false;
				}
				new BookMarkDB(getActivity()).setCategoryBookMark(lstcategory);
				adapter = new TopicAdapter(getActivity(), lstcategory);
				gridView.setAdapter(adapter);
				downloadAudio();
				// Ads load only when online and when the list holds no ad entries yet, so a second
				// delivery does not insert a second batch.
				if (UtilFunction.isOnline(getActivity()) && !isHasNativeAds()) {
					loadNativeAds();
				}
				return false;
			}
		}), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void downloadAudio() {
		// The cached audio of the first topic stands for all the audio. If it is found nothing
		// happens; if it is missing, the app opens DownloadAudioActivity when online and shows a
		// toast when offline.
		File f = UtilStorage.getCacheFile(getActivity(), Def.getAudioFolder(getActivity()), lstcategory.get(0).getMp3());
		if (f != null) {
			return;
		}

		if (!UtilFunction.isOnline(getActivity())) {
			UtilToast.showMessage(getString(R.string.no_internet_connect_download_audio), getActivity());
			return;
		}

		Intent intent = new Intent(getActivity(), DownloadAudioActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume comes before the data arrives, so there is nothing to refresh yet.
		if (adapter == null || lstcategory == null) {
			return;
		}
		// Re-reads bookmark state each time the screen returns to the foreground, then redraws the
		// grid.
		new BookMarkDB(getActivity()).setCategoryBookMark(lstcategory);
		adapter.setData(lstcategory);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reuses the player by resetting it to idle, and creates a new one if the reset throws.
	 * Returns true once playback starts and false on any exception. With no cached file the player
	 * has no source, so prepare throws and the method returns false.
	 */
	protected boolean playSoundSd(String name) {
		if (mp != null) {
			try {
				mp.reset();
			} catch (Exception ex) {
				mp = new MediaPlayer();
			}
		} else {
			mp = new MediaPlayer();
		}

		try {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
			}
			File f = UtilStorage.getCacheFile(getActivity(), Def.getAudioFolder(getActivity()), name);
			if (f != null) {
				// The stream is closed right after its descriptor is handed to the player.
				try (FileInputStream fis = new FileInputStream(f)) {
					mp.setDataSource(fis.getFD());
				}
			}
			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.start();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void onDetach() {
		// Frees the player's native resources when the fragment leaves its activity.
		if (mp != null) {
			mp.release();
		}
		super.onDetach();
	}

	private void loadNativeAds() {

		AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admod_id_native_advanced));
		adLoader = builder.forUnifiedNativeAd(
				new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					// OnUnifiedNativeAdLoadedListener implementation.
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
						mNativeAds.add(unifiedNativeAd);
						// This callback fires once per ad. Insertion waits until the whole batch
						// has finished, so all the ads are placed in one pass.
						if (!adLoader.isLoading()) {
							insertAdsInMenuItems();
						}
					}
				}).withAdListener(
				new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Handle the failure by logging, altering the UI, and so on.
						Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
								+ " load another.");
						// Failures also check for the end of the batch, so the ads that did load
						// are still inserted.
						if (!adLoader.isLoading()) {
							insertAdsInMenuItems();
						}
					}
				}).build();

		Bundle extras = new Bundle();

		// The request is not tagged as child-directed, and addTestDevice marks one device to
		// receive test ads.
		AdRequest request = new AdRequest.Builder().tagForChildDirectedTreatment(false).addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.addTestDevice("CE9C474B07D232021C33F50F582DF686")
				.build();

		adLoader.loadAds(request, NUMBER_OF_ADS);
	}


	/**
	 * Spreads the loaded ads through the topic list as type-2 entries, spacing positions
	 * apart.
	 */
	private void insertAdsInMenuItems() {
		// The batch may finish after the user has left this screen, when getActivity() is null.
		if (mNativeAds.size() <= 0 || !isAdded()) {
			return;
		}

		int count = lstcategory.size();
		// Spreads ads evenly. For example, 20 topics and 4 ads give 20 / 4 + 1 = 6, so a start of
		// 2 inserts at 2, 8, 14 and 20. Each index is counted on the list as it grows with earlier
		// inserts.
		int spacing = count / mNativeAds.size() + 1;

		if (UtilFunction.isLandScape(getActivity())) {
			int position = UtilRandom.random(1, 2);
			for (UnifiedNativeAd ads : mNativeAds) {
				GeneralEntry entry = new GeneralEntry();
				entry.setLanguageNative(lstcategory.get(0).getLanguageNative());
				// Type 2 is the marker that isHasNativeAds looks for; the entry copies the first
				// topic's native language.
				entry.setType(2);
				entry.setUnifiedNativeAd(ads);
				lstcategory.add(position, entry);
				// The adapter gets the list again and redraws after every single insert.
				if (adapter != null) {
					adapter.setData(lstcategory);
					adapter.notifyDataSetChanged();
				}

				position += spacing;
			}
		} else {
			int position = UtilRandom.random(2, 3);
			for (UnifiedNativeAd ads : mNativeAds) {
				GeneralEntry entry = new GeneralEntry();
				entry.setLanguageNative(lstcategory.get(0).getLanguageNative());
				entry.setType(2);
				entry.setUnifiedNativeAd(ads);
				lstcategory.add(position, entry);
				if (adapter != null) {
					adapter.setData(lstcategory);
					adapter.notifyDataSetChanged();
				}
				position += spacing;
			}
		}
	}

	/**
	 * Returns true as soon as any entry is an ad (type 2); a null or empty list counts as having
	 * none.
	 */
	private boolean isHasNativeAds() {
		if (lstcategory == null || lstcategory.size() == 0) {
			return false;
		}
		for (GeneralEntry entry : lstcategory) {
			if (entry.getType() == 2) {
				return true;
			}
		}
		return false;
	}
}
