/*
 * BaseAdapter over a list of GeneralEntry that recycles item_topic cells. getView rebinds every
 * field on each call, because a reused cell may have shown a different kind of entry. Ad entries
 * (type 2) get the ad label, an amber background and no image, and isEnabled turns their clicks
 * off. Other entries show their texts and an image loaded by HomeActivity.mDisplayImage. The
 * progress bar appears only when the entry has a positive goal score.
 */
package com.jalnotia.languagesbeginner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jalnotia.languagesbeginner.HomeActivity;
import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.common.Def;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

import java.util.ArrayList;

/**
 * Cells of topics (with their progress), of phrases (no goal, so no progress) and of native ads
 * (type 2), which show as plain ad cards and can't be clicked.
 */
public class TopicAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held as given, not copied; setData swaps it without notifying, so callers must call
     * notifyDataSetChanged themselves.
     */
    private ArrayList<GeneralEntry> data;

    public TopicAdapter(Context context, ArrayList<GeneralEntry> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(ArrayList<GeneralEntry> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The server id of the entry, widened to long.
        return data.get(position).getId();
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled rows get no item clicks from the AdapterView, which keeps taps on ads from
        // reaching the topic or phrase handler.
        return data.get(position).getType() != 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A cell is inflated only when none is offered for reuse; the lookups below run on every
        // bind.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false);
        GeneralEntry entry = data.get(position);
        boolean isAd = entry.getType() == 2;
        ImageView image = view.findViewById(R.id.img_topic);
        NumberProgressBar progress = view.findViewById(R.id.progress_topic);
        ((TextView) view.findViewById(R.id.tv_name)).setText(isAd ? context.getString(R.string.ad) : entry.getLanguageLearning());
        ((TextView) view.findViewById(R.id.tv_native)).setText(isAd ? "" : entry.getLanguageNative());
        // Set on every bind so a recycled ad cell doesn't keep its amber color when it shows a
        // topic.
        view.setBackgroundColor(isAd ? 0xFFFFE082 : 0xFFFFFFFF);
        // Cleared first so a reused cell doesn't show the previous entry's picture while the new
        // one loads.
        image.setImageDrawable(null);
        if (!isAd)
            HomeActivity.mDisplayImage(Def.getUrlImage(context, entry.getImage()), image);
        // Phrases come with goal 0 (the server's optInt default), so they hide the bar; the same
        // check keeps getPercent from dividing by zero, e.g. score 30 of goal 40 shows 75.
        progress.setVisibility(entry.getGoalScore() > 0 ? View.VISIBLE : View.GONE);
        if (entry.getGoalScore() > 0)
            progress.setProgress(entry.getPercent());
        return view;
    }
}
