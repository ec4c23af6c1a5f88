/*
 * Binds FAQ entries into row_title_text rows, with the question in the title view and the answer
 * in the text view, and hands placeholder positions to BaseRecyclerViewAdapter. getItemViewType
 * picks the holder from the object at the position, and onBindViewHolder relies on the same split
 * through its instanceof check on the holder.
 */
package com.belbezo.alles.faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.FaqResponseModel;
import com.belbezo.alles.helpers.BaseRecyclerViewAdapter;
import com.belbezo.alles.helpers.BaseRecyclerViewInteraction;

import java.util.List;

/**
 * One row per FAQ entry: the question over its answer.
 */
public class FaqRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    private static final int ITEM = 10;
    /**
     * The same list as the activity's and the base's. Although it is typed FaqResponseModel, it
     * can hold a placeholder row, so reads go through getItem as Object.
     */
    private final List<FaqResponseModel> mValues;

    public FaqRecyclerViewAdapter(List<FaqResponseModel> items, BaseRecyclerViewInteraction.OnRetryListener retryListener) {
        super(items, retryListener);
        mValues = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM)
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_title_text, parent, false));
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            FaqResponseModel item = (FaqResponseModel) getItem(position);
            holder.mQuestion.setText(item.question);
            holder.mAnswer.setText(item.answer);
        }
        // Every holder is passed to super, which ignores all but its own state rows.
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof FaqResponseModel)
            return ITEM;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Placeholders count too: a single state row gives a count of 1.
        return mValues.size();
    }

    public Object getItem(int position) {
        return mValues.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mQuestion;
        final TextView mAnswer;

        ViewHolder(View view) {
            super(view);
            mQuestion = view.findViewById(R.id.tvTitle);
            mAnswer = view.findViewById(R.id.tvText);
        }
    }
}
