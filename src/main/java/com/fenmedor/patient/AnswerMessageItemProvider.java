/*
 * Shows AnswerMessage items in a RongIM conversation and opens the matching order when one is
 * tapped. newView inflates the rn_message row once and keeps its views in a ViewHolder stored as
 * the view's tag. bindView reads that tag back each time a row is reused. The message payload is
 * carried to OrderAnswerActivity as the order number.
 */
package com.fenmedor.patient;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = AnswerMessage.class, showProgress = true, centerInHorizontal = false, showPortrait = true)
public class AnswerMessageItemProvider extends IContainerItemProvider.MessageProvider<AnswerMessage> {

    class ViewHolder {
        TextView message;
        View view;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rn_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.rn_text);
        holder.view = view.findViewById(R.id.rc_img);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, AnswerMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The payload itself is never displayed; a non-null payload only switches on the fixed
        // prompt asking the user to tap for details.
        if (content.getMessage() != null) {
            holder.message.setText("患者提问了，点击查看详情");
        }
    }

    @Override
    public Spannable getContentSummary(AnswerMessage answerMessage) {
        return new SpannableString("患者提问了");
    }

    @Override
    public void onItemClick(View view, int i, AnswerMessage answerMessage, UIMessage uiMessage) {
        Intent in = new Intent(view.getContext(), OrderAnswerActivity.class);
        // The payload string is treated as the order number and sent under the aorderNum key, so
        // the receiving activity needs that exact key.
        in.putExtra("aorderNum", answerMessage.getMessage());
        view.getContext().startActivity(in);
    }

    @Override
    public void onItemLongClick(View view, int i, AnswerMessage answerMessage, UIMessage uiMessage) {

    }
}
