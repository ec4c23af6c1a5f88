/*
 * Binds one purchase-history entry to its row. The static factory looks up the row's views once
 * and keeps them in fields, and bind fills them from a HistoryResponseModel.History each time the
 * row is reused. Each row also gets its own nested list of the entry's positions, with a new
 * layout manager and adapter on every bind.
 */
package com.belbezo.alles.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.HistoryResponseModel;
import com.belbezo.alles.helpers.CustomLinearLayoutManager;

import java.util.ArrayList;

class RecyclerHistoryItemViewHolder extends RecyclerView.ViewHolder {

    private TextView mWhere;
    private TextView mOrg;
    private TextView mPlus;
    private TextView mMinus;
    private TextView mMinusLabel;
    private TextView mPlusLabel;
    private TextView mTotal;
    private RecyclerView mPositions;

    private RecyclerHistoryItemViewHolder(View itemView, TextView where, TextView org,
                                          TextView plus, TextView minus, TextView plusLabel,
                                          TextView minusLabel, TextView total, RecyclerView positions) {
        super(itemView);
        this.mWhere = where;
        this.mOrg = org;
        this.mPlus = plus;
        this.mMinus = minus;
        this.mPlusLabel = plusLabel;
        this.mMinusLabel = minusLabel;
        this.mTotal = total;
        this.mPositions = positions;
    }

    /**
     * findViewById returns null for an id the layout lacks, and bind uses every one of these
     * fields without a null check.
     */
    public static RecyclerHistoryItemViewHolder newInstance(View itemView) {
        TextView where = itemView.findViewById(R.id.tvAddress);
        TextView org = itemView.findViewById(R.id.tvTitle);
        TextView plus = itemView.findViewById(R.id.tvPlus);
        TextView minus = itemView.findViewById(R.id.tvMinus);
        TextView plusLabel = itemView.findViewById(R.id.tvPlusLabel);
        TextView minusLabel = itemView.findViewById(R.id.tvMinusLabel);
        TextView total = itemView.findViewById(R.id.tv2);
        RecyclerView positions = itemView.findViewById(R.id.recycler_view_history_positions);

        return new RecyclerHistoryItemViewHolder(itemView, where, org, plus, minus, plusLabel,
                minusLabel, total, positions);
    }

    /**
     * Заполнение шаблона данными из модели
     *
     * @param object Модель
     */
    void bind(Object object) {
        // The caller must pass a History; any other object throws ClassCastException here. The
        // date-time and the place share one label, split by a newline.
        HistoryResponseModel.History value = (HistoryResponseModel.History) object;

        mWhere.setText(String.format("%s\n%s", value.datetime, value.where));
        mOrg.setText(value.org);
        mPlus.setText(String.format("+%s бонусов", value.pointsPlus));
        // A zero bonus amount hides both the amount and its label, and a non-zero one shows both
        // again. The else branch matters because a recycled row keeps the visibility left by the
        // previous entry. For example, pointsPlus 0 with pointsMinus 50 hides the plus pair and
        // shows the minus pair.
        if (Float.valueOf(value.pointsPlus) == 0.0f) {
            mPlus.setVisibility(View.GONE);
            mPlusLabel.setVisibility(View.GONE);
        } else {
            mPlus.setVisibility(View.VISIBLE);
            mPlusLabel.setVisibility(View.VISIBLE);
        }
        mMinus.setText(String.format("%s бонусов", value.pointsMinus));
        if (Float.valueOf(value.pointsMinus) == 0.0f) {
            mMinus.setVisibility(View.GONE);
            mMinusLabel.setVisibility(View.GONE);
        } else {
            mMinus.setVisibility(View.VISIBLE);
            mMinusLabel.setVisibility(View.VISIBLE);
        }
        mTotal.setText(String.format("%s RUB", value.total));

        // A fresh layout manager and adapter on every bind mean the nested list never keeps
        // positions from a recycled entry.
        mPositions.setLayoutManager(new CustomLinearLayoutManager(itemView.getContext()));

        // The positions are copied into a new list for the child adapter. A null positions field
        // makes the ArrayList constructor throw NullPointerException.
        ArrayList<HistoryResponseModel.Positions> positions = new ArrayList<>(value.positions);
        mPositions.setAdapter(new HistoryChildRecyclerViewAdapter(itemView.getContext(), positions));
    }
}
