/*
 * A simpler settings-style row that has only a title, an icon and an arrow, with no download state
 * or click handling. Its child views are looked up once inflation finishes.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ralvoto.dialerpro.R;

public class MoreTabItemSet extends LinearLayout
{
	private TextView titleView = null;
	private ImageView imageView = null;
	private ImageView arrowLeft = null;
	private final Context context;

	public MoreTabItemSet(Context context)
	{
		super(context);
		this.context = context;
	}

	public MoreTabItemSet(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.context = context;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.app_title);
		imageView = (ImageView) findViewById(R.id.app_icon);
		arrowLeft = (ImageView) findViewById(R.id.arrow_left);
	}

	/**
	 * Before inflation titleView is null, so this call and setIcon do nothing.
	 */
	public void setTitle(String title)
	{
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	public TextView getTitle()
	{
		return titleView;
	}

	public void setIcon(int resId)
	{
		if (imageView != null)
		{
			imageView.setImageResource(resId);
		}
	}

	public ImageView getImageView()
	{
		return imageView;
	}

	public ImageView getArrowLeft()
	{
		return arrowLeft;
	}

	/**
	 * Unlike setTitle there is no null check, so this must wait until inflation is complete.
	 */
	public void setTextColor(int color)
	{
		titleView.setTextColor(color);
	}
}
