/*
 * Shows FinishMessage items, the notice ConversationActivity sends after an order is ended, in a
 * RongIM conversation. It reuses the rn_message row layout and the ViewHolder tagging of
 * AnswerMessageItemProvider. Unlike the answer item, every row shows the same fixed prompt telling
 * the patient to rate the consultation from the order list. Taps and long presses do nothing.
 */
package com.fenmedor.patient;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = FinishMessage.class, showProgress = true, centerInHorizontal = false, showPortrait = true)
public class FinishMessageItemProvider extends IContainerItemProvider.MessageProvider<FinishMessage> {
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
    public void bindView(View view, int position, FinishMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) view.getTag();
            // The message content is not read, so every finish notice looks the same whatever it
            // carries.
            holder.message.setText("患者请前往订单列表进行评价");
    }

    @Override
    public Spannable getContentSummary(FinishMessage finishMessage) {
        // The conversation-list summary differs from the row text: it reports that the doctor
        // ended the consultation.
        return new SpannableString("医生结束了问诊");
    }

    @Override
    public void onItemClick(View view, int i, FinishMessage finishMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, FinishMessage finishMessage, UIMessage uiMessage) {

    }
}
