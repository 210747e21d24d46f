/*
 * Adapts a list of ChatMsgEntity objects into chat rows for an Android list view, choosing a
 * left-side layout for entries whose getMsgType() is true and a right-side layout for the rest.
 * getItemViewType and getViewTypeCount tell the list which layout a row needs, so recycled views
 * come back with a matching ViewHolder stored in their tag. getView fills the shared text fields
 * for every row. For left rows it also shows up to three link labels and an image. Link clicks are
 * forwarded to the MessageLinkClickListener set through setOnMessageLinkClickListener.
 */
package com.bravavik.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavik.android.R;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.view.bean.ChatMsgEntity;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.video.utils.FoxStringUtil;

import java.util.List;

/**
 * 消息适配器
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = "ChatMsgViewAdapter";
	/**
	 * Row type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
	 * 1.
	 */
	public static interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * Backing list read on every call, so changes to it show after the list is notified.
	 */
	private List<ChatMsgEntity> data;
	private Context context;
    private LayoutInflater mInflater;

    private MessageLinkClickListener mListener;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> data) {
		this.context = context;
		this.data = data;
        mInflater = LayoutInflater.from(context);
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
		// The row position doubles as its id, so ids are not stable if entries are inserted or
		// removed.
		return position;
	}

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        public boolean isComMsg = true;

        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
    }
    /**
     * Adds the link labels and image view found only in the left layout.
     */
    class ViewHolderLeft extends ViewHolder{
        public TextView tvLink01;
        public TextView tvLink02;
        public TextView tvLink03;
        public FoxImageView ivWechat;
    }

    public int getItemViewType(int position) {
    	ChatMsgEntity entity = data.get(position);
    	// True maps to type 0 (left layout), false to type 1 (right layout), the same test getView
    	// uses to pick a layout.
    	if (entity.getMsgType())
    	{
    		return IMsgViewType.IMVT_COM_MSG;
    	}else{
    		return IMsgViewType.IMVT_TO_MSG;
    	}
    }

	public int getViewTypeCount() {
        // Two types let the list recycle a row only into a row of the same type, which keeps the
        // tag cast in getView valid.
        return 2;
    }

    public void setOnMessageLinkClickListener(MessageLinkClickListener listener){
        mListener = listener;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChatMsgEntity entity = data.get(position);

		boolean isComMsg = entity.getMsgType();

        try {
            ViewHolder holder = null;
            // A null convertView means no recycled row is available, so the layout is inflated and
            // its holder built once.
            if (convertView == null) {
                if(isComMsg) {
                    convertView = mInflater.inflate(R.layout.item_jf_left, null);
                    holder = new ViewHolderLeft();
                    ((ViewHolderLeft)holder).tvLink01 =  (TextView) convertView.findViewById(R.id.tv_chatcontent_link01);
                    ((ViewHolderLeft)holder).tvLink02 =  (TextView) convertView.findViewById(R.id.tv_chatcontent_link02);
                    ((ViewHolderLeft)holder).tvLink03 =  (TextView) convertView.findViewById(R.id.tv_chatcontent_link03);
                    ((ViewHolderLeft)holder).ivWechat = (FoxImageView) convertView.findViewById(R.id.iv_chatcontent);
                }
                else {
                    convertView = mInflater.inflate(R.layout.item_jf_right, null);
                    holder = new ViewHolder();
                }

                holder.tvSendTime = (TextView) convertView
                        .findViewById(R.id.tv_sendtime);
                holder.tvUserName = (TextView) convertView
                        .findViewById(R.id.tv_username);
                holder.tvContent = (TextView) convertView
                        .findViewById(R.id.tv_chatcontent);
                holder.isComMsg = isComMsg;

                convertView.setTag(holder);
            }
            else {
                // Recycled rows already carry a holder of the right subclass because recycling is
                // kept within one view type.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvSendTime.setText(entity.getDate());
            holder.tvUserName.setText(entity.getName());
            if(!FoxBaseCommonUtils.isEmpty(entity.getText())){
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(entity.getText());
            }
            else{
                holder.tvContent.setVisibility(View.GONE);
            }

            if(holder instanceof ViewHolderLeft) {
                final TextView tvLink01 = ((ViewHolderLeft)holder).tvLink01;
                final TextView tvLink02 = ((ViewHolderLeft)holder).tvLink02;
                final TextView tvLink03 = ((ViewHolderLeft)holder).tvLink03;
                final FoxImageView ivWechat = ((ViewHolderLeft)holder).ivWechat;
                //init
                tvLink01.setVisibility(View.GONE);
                tvLink02.setVisibility(View.GONE);
                tvLink03.setVisibility(View.GONE);
                ivWechat.setVisibility(View.GONE);

                // Listeners are set again on every bind. Each one reads mListener at click time,
                // so a listener set after binding is still used.
                tvLink01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick01(v);
                    }
                });
                tvLink02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick02(v);
                    }
                });
                tvLink03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick03(v);
                    }
                });
                // Each label is shown only when its matching link text is non-empty, e.g. an entry
                // with only link2 shows just the second label.
                if(!FoxBaseCommonUtils.isEmpty(entity.getLink1())){
                    tvLink01.setVisibility(View.VISIBLE);
                    tvLink01.setText(entity.getLink1());
                }
                if(!FoxBaseCommonUtils.isEmpty(entity.getLink2())){
                    tvLink02.setVisibility(View.VISIBLE);
                    tvLink02.setText(entity.getLink2());
                }
                if(!FoxBaseCommonUtils.isEmpty(entity.getLink3())){
                    tvLink03.setVisibility(View.VISIBLE);
                    tvLink03.setText(entity.getLink3());
                }

                if(!FoxBaseCommonUtils.isEmpty(entity.getImageUrl())){
                    ivWechat.setVisibility(View.VISIBLE);
                    // Clears any background before loading so only the loaded image or the default
                    // placeholder is shown.
                    ivWechat.setBackgroundDrawable(null);
                    ivWechat.setImageUrl(FoxStringUtil.appandUrl(entity.getImageUrl()), R.drawable.default_image_background);
                }
            }
        }
        catch (Exception e){
            // A failure while binding is printed, and the view is returned as it stands.
            e.printStackTrace();
        }

		return convertView;
	}

    /**
     * One callback per link label, receiving the clicked label view.
     */
    public static interface MessageLinkClickListener {
        public void onClick01(View view);
        public void onClick02(View view);
        public void onClick03(View view);
    }
}
