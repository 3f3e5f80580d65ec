/*
 * A list row for one downloadable app. AppHubAdapter fills its title, description, icon URL, APK
 * URL, package name and status. The download button's click handler reads the stored status and,
 * for most codes, calls AppHubManager to download or pause the APK URL. The status codes are the
 * same integers AppHubAdapter reads from its cursor.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.ralvoto.apphelper.apphub.AppHubManager;
import org.ralvoto.apphelper.apphub.DownloadTracker;
import org.ralvoto.dialerpro.R;

public class MoreTabItem extends LinearLayout implements View.OnClickListener
{
	private String iconUrl = null;
	private String apkUrl = null;
	private String packageName = null;
	private TextView titleView = null;
	private TextView shortDescView = null;
	private ImageView imageView = null;
	private Button downButton = null;
	private ProgressBar progressBar = null;
	private ImageView arrowLeft = null;
	/**
	 * This is the shared AppHubManager instance from getInstance, used for every download and
	 * pause call.
	 */
	private AppHubManager appHub = null;
	private final Context context;
	/**
	 * Holds the last status passed to setStatus. Only onClick reads it.
	 */
	private int status = 0;

	public MoreTabItem(Context context)
	{
		super(context);
		this.context = context;
		appHub = AppHubManager.getInstance(context);
	}

	public MoreTabItem(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.context = context;
		appHub = AppHubManager.getInstance(context);
	}

	/**
	 * Child views exist only after inflation. Until then the null-checked setters do nothing,
	 * while setIconUrl and setTextColor need the views.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.app_title);
		shortDescView = (TextView) findViewById(R.id.short_desc);
		imageView = (ImageView) findViewById(R.id.app_icon);
		downButton = (Button) findViewById(R.id.download_button);
		downButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		arrowLeft = (ImageView) findViewById(R.id.arrow_left);
	}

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

	public void setShortDesc(String desc)
	{
		if (shortDescView != null)
		{
			shortDescView.setText(desc);
		}
	}

	public TextView getShortDesc()
	{
		return shortDescView;
	}

	public void setIconUrl(String url)
	{
		iconUrl = url;
		// AppHubAdapter passes this URL and this image view to AppHubManager.loadIcon.
		imageView.setTag(iconUrl);
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public void setIcon(int resId)
	{
		if (imageView != null)
		{
			imageView.setImageResource(resId);
		}
	}

	public void setApkUrl(String url)
	{
		apkUrl = url;
	}

	public String getApkUrl()
	{
		return apkUrl;
	}

	public void setPackageName(String url)
	{
		packageName = url;
	}

	public ImageView getImageView()
	{
		return imageView;
	}

	public ImageView getArrowLeft()
	{
		return arrowLeft;
	}

	public void setTextColor(int color)
	{
		titleView.setTextColor(color);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.download_button:
		{
			Log.i("abc", "--------------downlod button onclick----" + status);
			// Status 0, 2, 3 or 5 starts a tracked download, 4 pauses, and 7 calls download again.
			// Any other status, including 1 and 10, ignores the click.
			switch (status)
			{
			case 0:
			case 2:
			case 3:
			case 5:
				// The package is registered with DownloadTracker before the download is requested.
				DownloadTracker.getInstance(context).track(this.packageName);
				downButton.setText(context.getResources().getString(R.string.appdownload_loading));
				appHub.download(apkUrl);
				break;

			case 4:
				downButton.setText(context.getResources().getString(R.string.appdownload_paused));

				appHub.pause(apkUrl);
				break;

			case 7:
				appHub.download(apkUrl);
				break;
			}
			break;
		}
		default:
		{
			return;
		}
		}
	}

	public Button getDownButton()
	{
		return downButton;
	}

	public ProgressBar getProgressBar()
	{
		return progressBar;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * AppHubAdapter calls this while its pausePending flag is set.
	 */
	public void pauseDownLoad()
	{
		appHub.pause(apkUrl);
	}
}
