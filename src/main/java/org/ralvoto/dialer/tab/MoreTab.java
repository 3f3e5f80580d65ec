/*
 * Shows the More tab: a title and a list filled by MoreTabAdapter, with item taps handled by
 * MoreItemClickListener. onCreate also builds moreUrl from the client id and the default locale,
 * then sizes the list to the total height of its rows.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.fmsoft.common.client.ClientIdHelper;
import cn.fmsoft.ioslikeui.multilangsupport.MultiLanguageBaseActivity;

import java.util.Locale;

import org.ralvoto.apphelper.apphub.AppHubHelper;
import org.ralvoto.dialerpro.R;

public class MoreTab extends MultiLanguageBaseActivity{

	private ListView listView = null;
	private final ListView placeholderListView = null;
	private final AppHubHelper appHubHelper = null;
	private final AppHubAdapter placeholderAdapter = null;
	private BaseAdapter listAdapter = null;

	private TextView titleView;

	private Context context;
	
	LayoutInflater inflater = null;

	String moreUrl = null;
	private TextView appCenterTitle = null;

	private final AdapterView.OnItemClickListener itemClickListener = new MoreItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_tab_layout);
		context = getApplicationContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String clientID = ClientIdHelper.getClientId(context);
		// The client id and the default locale string are appended without URL encoding.
		moreUrl = "http://m.store.example/?clientID=" + clientID + "&locale="+Locale.getDefault().toString();
		appCenterTitle = (TextView)findViewById(R.id.appcenter_title);

		titleView = (TextView) findViewById(R.id.title_textview);
		titleView.setText(R.string.ed_more);

		listAdapter = new MoreTabAdapter(this);

		listView = (ListView) findViewById(R.id.listview_activity);

		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(itemClickListener);

		// Runs after setAdapter because it measures rows taken from the adapter.
		fitListHeight(listView);


	}


	private void fitListHeight(ListView listView){
		BaseAdapter adapter = null;
		int height = 0;
		// The placeholder fields are final and null, so for the list from onCreate only the second
		// test selects an adapter.
		if(listView == placeholderListView){
			adapter = placeholderAdapter;
		}
		if(listView == this.listView){
			adapter = listAdapter;
		}
		if( adapter != null){
			// Each row is built with no recycled view and measured with unspecified width and
			// height, giving its natural height.
			for(int i=0; i<adapter.getCount(); i++){
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				height += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds one divider between each pair of rows. Example: 3 rows of 48 px with a 1 px
			// divider give 144 + 2 = 146 px.
			params.height = height + (listView.getDividerHeight()*(adapter.getCount()-1)) ;

			listView.setLayoutParams( params );
		}
	}


}
