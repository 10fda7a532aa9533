/*
 * Renders each CleanCardEntity as a CleanHeaderCard inside an empty frame row, built from the
 * entity's type, total and used volume and progress colour. Taps on the card lead to other
 * screens. A STORAGE card reports "2" and opens the phone boost screen, unless the stored
 * PHONE_BOOST_LAST_TIME is within five minutes of now, in which case it opens a result screen. A
 * RAM card reports "1" and opens junk cleaning when CleanStateManager.hasScannedJunk() is true,
 * and the result screen otherwise.
 */
package com.ixvidex.security.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.security.R;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.CleanCardEntity;
import com.ixvidex.security.view.widget.CleanHeaderCard;
import com.obvivik.fast.cleaner.act.JunkCleanActivity;
import com.obvivik.fast.cleaner.act.PhoneBoostActivity;
import com.obvivik.fast.cleaner.act.ResultSafetyActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.CleanStateManager;
import app.core.AppPreferences;
import app.core.StatisticsReporter;

public class CleanHeadCardAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private final LayoutInflater mInflater;
    private View itemView;
    List<CleanCardEntity> mList = new ArrayList<CleanCardEntity>();

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public CleanHeadCardAdapter(Context context, List<CleanCardEntity> cards) {
        this.mList = cards;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // itemView holds only the most recently inflated row, and each holder keeps its own
        // reference.
        itemView = mInflater.inflate(R.layout.empty_fram_item, parent,
                false);

        return new CardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CardViewHolder) {
            // A new CleanHeaderCard is built on every bind, so the row always shows the entity at
            // this position as it is at bind time.
            final CleanCardEntity cardEntity = mList.get(position);
            final CleanHeaderCard card = new CleanHeaderCard(context, cardEntity.getType(), cardEntity.getTotalVol(),
                    cardEntity.getUsedVol()).setColorRes(cardEntity.getProgressColor());
            // The listener captures this bind's entity. For any type other than STORAGE or RAM,
            // both branches are skipped and a tap does nothing.
            card.setInterface(new CleanHeaderCard.clickInterface() {
                @Override
                public void onClick() {

                    if (cardEntity.getType() == CleanHeaderCard.KeepCardType.STORAGE) {
                        // Example for the time check below: if PHONE_BOOST_LAST_TIME was never
                        // stored, the default 0 makes the difference the whole current time, far
                        // above 300000 ms (5 * 60 * 1000), so PhoneBoostActivity opens. A value
                        // two minutes old gives about 120000 ms, so the result screen opens
                        // instead.
                        StatisticsReporter.report("2");
                        //跳转到内存加速
                        if (System.currentTimeMillis() - AppPreferences.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0l) > 5 * 60 * 1000) {
                            Intent intent = new Intent(context, PhoneBoostActivity.class);
                            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                            context.startActivity(intent);
                        } else {
                            // The result screen receives the source, the PHONE_BOOST process type,
                            // and zero for both CleanSpace and UseMemory.
                            Intent mainIntent = new Intent(context,
                                    ResultSafetyActivity.class);
                            mainIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                            mainIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
                            mainIntent
                                    .putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
                            mainIntent.putExtra(
                                    Constant.ProcessKey.PhoneBoost.UseMemory, 0);

                            context.startActivity(mainIntent);
                        }
                    } else if (cardEntity.getType() == CleanHeaderCard.KeepCardType.RAM) {
                        //跳转到垃圾清理
                        StatisticsReporter.report("1");

                        // When this is false, the result screen opens with process type CLEAN and
                        // a Booster CleanSpace of 0.
                        if (CleanStateManager.getInstance().hasScannedJunk()) {
                            Intent intent = new Intent(context, JunkCleanActivity.class);
                            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                            context.startActivity(intent);
                        } else {
                            Intent mainIntent = new Intent(context,
                                    ResultSafetyActivity.class);
                            mainIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                            mainIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                            mainIntent
                                    .putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                            context.startActivity(mainIntent);
                        }
                    }
                }
            });

            // A row bound again drops the card of its last bind.
            ((CardViewHolder) holder).contain.removeAllViews();
            ((CardViewHolder) holder).contain.addView(card);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for rows at the position
        // it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class CardViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup contain;

        public CardViewHolder(View itemView) {
            super(itemView);
            contain = (ViewGroup) itemView.findViewById(R.id.item_contain);
        }

    }
}
