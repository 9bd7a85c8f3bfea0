/*
 * Builds a top bar by inflating a layout and adding it as this FrameLayout's child, with its texts
 * and icons exposed as public fields for callers to fill. Clicks on the left image and on the left
 * text both go to onLeftClick of the registered TopBarClickListener, and clicks on the first right
 * text go to onRightClick. Every click is ignored while no listener is set. The bar must be
 * created with an Activity context, because initView casts the context to use its layout inflater.
 */
package com.jz11.myapplication.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jz11.client.R;
import com.jz11.myapplication.util.DensityUtils;

public class CommonTopBar extends FrameLayout
{

	private Context context;
	public TextView leftText;
	public CircleImageView leftImage;
	public TextView midText;
	public ImageView midIcon;
	public TextView rightText;
	public TextView rightText2;

	public CommonTopBar(Context context) {
		this(context,null);
	}

	public CommonTopBar(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public CommonTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr); 
		this.context = context;
		initView();
	}

	private void initView() {
		// A context that is not an Activity makes this cast throw ClassCastException. Inflating
		// with a null parent drops the root's own layout size attributes, so addView below gives
		// it FrameLayout's default params.
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.top_bar_common_layout, null);
		leftImage = view.findViewById(R.id.id_Top_bar_left_img);
		// Each handler reads clickListener at click time, so a listener set after construction
		// still takes effect.
		leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != clickListener)
				{
					clickListener.onLeftClick();
				}
			}
		});
		leftText = view.findViewById(R.id.id_top_bar_text_left);
		leftText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != clickListener)
				{
					clickListener.onLeftClick();
				}
			}
		});
		midText = view.findViewById(R.id.id_top_bar_text_mid);
		midIcon = view.findViewById(R.id.id_top_bar_icon_mid);
		rightText = view.findViewById(R.id.id_top_bar_text_right);
		rightText2 = view.findViewById(R.id.id_top_bar_text_right2);
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != clickListener)
				{
					clickListener.onRightClick();
				}
			}
		});
		addView(view);
	}
	/**
	 * Shows the image on the left side, in place of leftText, or hides it.
	 */
	public void setLeftImageVisible(boolean visible)
	{
		if(null != leftImage)
		{
			// Only showing the image hides leftText; hiding the image leaves leftText's visibility
			// unchanged.
			if (visible) {
				leftText.setVisibility(View.GONE);
			}
			leftImage.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	public void setRightTextVisible(boolean visible)
	{
		if(null != rightText)
		{
			rightText.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	public void setLeftTextVisible(boolean visible)
	{
		if(null != leftText)
		{
			leftText.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	public void setRightTextMargin(boolean margin)
	{
		if(null != rightText)
		{
			// The cast assumes rightText sits in a RelativeLayout in the inflated layout. With
			// true, the margin is 10dp passed through DensityUtils.dp2px; with false it is 0.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
			params.rightMargin =margin? DensityUtils.dp2px(context, 10.0F):0;
			rightText.setLayoutParams(params);
			rightText.requestLayout();
		}
	}
	
	/**
	 * Both listeners start as null, and a null clickListener makes the bar's click handlers do
	 * nothing.
	 */
	private TopBarClickListener clickListener;
	private TopBarMidClickListener midClickListener;
	public TopBarClickListener getmCommonTopBarClick() {
		return clickListener;
	}
	public TopBarMidClickListener getmCommonTopBarMidClick() {
		return midClickListener;
	}
	public void setmCommonTopBarClick(TopBarClickListener clickListener) {
		this.clickListener = clickListener;
	}
	public void setmCommonTopBarMidClick(TopBarMidClickListener midClickListener) {
		this.midClickListener = midClickListener;
	}
	


}
