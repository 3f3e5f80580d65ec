/*
 * Builds one row of the call log list from a CallLogBean and turns touches and clicks on it into
 * list actions. The three-argument constructor inflates the row, and bind() fills in the name,
 * text color, number type, call count and a relative date; setCallLogBean rebinds a reused row to
 * another record. A horizontal swipe opens or closes the row's delete button, a tap asks the
 * handler to open details, and touches near the right edge of the display are passed to the detail
 * button. Which rows are open is shared with other rows through FmCallLogAdapter.statusMap and
 * CalllogTab.hasDelButShow, and other rows are closed by messages sent through the handler.
 */
package org.ralvoto.dialer.widget;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.ralvoto.dialer.model.CallLogBean;
import org.ralvoto.dialer.tab.CallLogDetailActivity;
import org.ralvoto.dialer.tab.CalllogTab;
import org.ralvoto.dialerpro.R;

/**
 * 通话记录列表中每一项
 */
public class CallLogItemView extends LinearLayout implements View.OnClickListener {

    public static final SimpleDateFormat NO_YEAR_DATE_FORMAT = new SimpleDateFormat("MM-dd", Locale.US);

    /**
     * When true, showIcon and hitIcon switch visibilities directly instead of running slide
     * animations.
     */
    private boolean screenEnabled = false; //当前Screen是否enable

    ImageView editLineImage;		//编辑图标
    ImageView editImage;

    Button delDetailButton;			//删除按钮
    LinearLayout leftLayout;

    private Context context;
    /**
     * Receives the row's requests: what 10012 with a "position" closes another row, what 10013
     * with a "position" opens details, and what 10014 follows a swipe that changed the delete
     * button state. It is null until the three-argument constructor finishes.
     */
    private Handler handler;		//用于发送MSG消息

    private Button toDetailButton;	//展示信息详情的按钮

    private TextView nameText;		//联系人姓名or电话名
    private TextView phoneTypeText;	//电话类型
    private TextView countText;		//展示通话次数
    private TextView timeText;		//某天跟随时间

    private CallLogBean callLogBean;	//当前列表项对应的字bean

    /**
     * downX is the ACTION_DOWN x and is kept for the whole gesture, so every later event of that
     * gesture goes to the same target, either this row or toDetailButton; lastX and lastY hold the
     * last point counted as movement.
     */
    private float downX;			//触屏时记录坐标
    private float lastX;
    private float lastY;

    /**
     * Set once horizontal travel passes the start threshold, and cleared on ACTION_UP and
     * ACTION_CANCEL.
     */
    private boolean moving;			//是否触屏滑动

    /**
     * Width in pixels, measured from the display's right edge, whose touches are forwarded to
     * toDetailButton.
     */
    private final int slideThreshold = 110;//屏幕右侧交给详情按钮处理的宽度

    /**
     * Length in milliseconds of each slideView translation.
     */
    private static int slideDuration = 300;

    /**
     * This is the layout-inflation constructor. It does not inflate the row or set context,
     * handler or any view field, so rows that use the methods below must come from the
     * three-argument constructor.
     */
    public CallLogItemView(Context context , AttributeSet attr) {
        super(context , attr);
    }

    public CallLogItemView(Context context, CallLogBean callLogBean, Handler handler) {
        super(context);

        this.context = context;
        this.callLogBean = callLogBean;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaches call_log_item_layout to this view, so the findViewById calls below search
        // inside it.
        layoutInflater.inflate(R.layout.call_log_item_layout, this, true);

        nameText = (TextView) findViewById(R.id.number_name);
        phoneTypeText = (TextView) findViewById(R.id.phone_style_sum);
        countText = (TextView) findViewById(R.id.detail_count);
        timeText = (TextView) findViewById(R.id.detail_time);
        editImage = (ImageView) findViewById(R.id.img_edit);
        editLineImage = (ImageView) findViewById(R.id.img_edit_line);
        editLineImage.setOnClickListener(this);

        delDetailButton = (Button) findViewById(R.id.btn_del_detail);
        delDetailButton.setOnClickListener(this);

        toDetailButton = (Button) findViewById(R.id.btn_to_detail);
        toDetailButton.setOnClickListener(this);

        leftLayout = (LinearLayout) findViewById(R.id.layout_left);

        Typeface boldTypeface = BaseUtil.getBoldTypeface(context);
        Typeface typeface = BaseUtil.getTypeface(context);

        nameText.setTypeface(boldTypeface);
        countText.setTypeface(typeface);
        timeText.setTypeface(typeface);
        phoneTypeText.setTypeface(typeface);

        // bind() reads only callLogBean, context and the text views, so it can run before handler
        // is set.
        bind();

        this.handler = handler;
    }

    /**
     * Type codes follow CallLog.Calls. Any type other than missed, incoming or outgoing leaves
     * the previous color and icon visibility in place, which matters when setCallLogBean rebinds
     * a reused view.
     */
    private void bind() {
        if (callLogBean.getType() == CallLog.Calls.MISSED_TYPE) {
            nameText.setTextColor(Color.RED);
            // The img_coming_detail icon is shown only for outgoing calls.
            findViewById(R.id.img_coming_detail).setVisibility(View.GONE);
        } else if (callLogBean.getType() == CallLog.Calls.INCOMING_TYPE) {
            nameText.setTextColor(Color.BLACK);
            findViewById(R.id.img_coming_detail).setVisibility(View.GONE);
        } else if (callLogBean.getType() == CallLog.Calls.OUTGOING_TYPE) {
            nameText.setTextColor(Color.BLACK);
            findViewById(R.id.img_coming_detail).setVisibility(View.VISIBLE);
        }

        // A null or empty name falls back to the raw number.
        if (callLogBean.getName() != null && callLogBean.getName().length() > 0) {
            nameText.setText(callLogBean.getName());
        } else {
            nameText.setText(callLogBean.getNumber());
        }
        phoneTypeText.setText(getPhoneType(callLogBean.getNumberType()));
        // A single call shows no count; for example, a count of 3 shows "(3)".
        countText.setText(callLogBean.getCount() > 1 ? "("+callLogBean.getCount()+")" : "");
        // getDate() is a Long in milliseconds, which compareDate turns into a text relative to
        // today.
        timeText.setText(compareDate(this.context,callLogBean.getDate().longValue()));
    }

    /**
     * Formats a timestamp relative to today by comparing year, month and day of month separately.
     * The same day gives "HH:mm", one day earlier gives the "yesterday" string, two to six days
     * earlier gives the weekday name, and anything else gives "yy-MM-dd". The day difference
     * counts only within the same month, so with today on 1 June a call on 31 May shows the full
     * date, not "yesterday". A date later than today also gets the full date.
     */
    public String compareDate(Context context,long mDate){     //传递进来的为毫秒数值
        Date date = new Date(mDate);
        int dYear = date.getYear() + 1900;             //注意，这里需要加上1900，java中取得年是从1900年开始的

        // Date.getMonth is zero-based like Calendar.MONTH, so the two compare directly.
        int dMonth = date.getMonth();

        int dDate = date.getDate();
        Calendar mCalendar = Calendar.getInstance(Locale.CHINA);

        int mYear = mCalendar.get(Calendar.YEAR) ;	// 获取当前年份
        int mMonth = mCalendar.get(Calendar.MONTH);	// 获取当前月份
        int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);	// 获取当前月份的日期号码

        String sDate;

        // Example: today is 10 June and the call was on 8 June, so mDay - dDate = 2 and the third
        // branch gives the weekday.
        if (dYear == mYear && dMonth == mMonth && mDay -dDate==0){
            sDate = new SimpleDateFormat("HH:mm").format(date);

        } else if (dYear == mYear && dMonth == mMonth && mDay -dDate==1){
            sDate = context.getResources().getString(R.string.elp_screenlocker_fm_lock_yesterday);

        } else if (dYear == mYear && dMonth == mMonth && ((mDay -dDate) > 1)&& ((mDay -dDate) < 7)){
            sDate = dateToWeek(date);

        } else{

            sDate = new SimpleDateFormat("yy-MM-dd").format(date);
        }


        return sDate;
    }
    /**
     * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, onto
     * CalllogTab.WEEK, so WEEK[0] has to be the Sunday label.
     */
    public String dateToWeek(Date datet) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(datet);
        int dayIndex = cal.get(Calendar.DAY_OF_WEEK);
        if (dayIndex <= 0 || dayIndex > 7) {
            return null;
        }
        return CalllogTab.WEEK[dayIndex-1];
    }

    /**
     * 获取电话类型：工作、家庭、手机、其它
     */
    public String getPhoneType(int type) {
        // The number type is matched against the CallLog.Calls call-type constants, each of which
        // picks one string resource; any other value gives R.string.unknown.
        String phoneType;
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                phoneType = context.getString(R.string.ed_phone_num_type_family);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                phoneType = context.getString(R.string.ed_phone_num_type_phone);
                break;
            case CallLog.Calls.MISSED_TYPE:
                phoneType = context.getString(R.string.ed_phone_num_type_company);
                break;
            default:
                phoneType = context.getString(R.string.unknown);
                break;
        }
        return phoneType;
    }


    /**
     * 左右滑动展示编辑、删除图标
     */
    public void showIcon() {
        // The edit icons become visible and the row becomes focusable before any slide starts.
        editImage.setVisibility(View.VISIBLE);
        editLineImage.setVisibility(View.VISIBLE);
        setFocusableInTouchMode(true);
        setFocusable(true);
        if( !screenEnabled ) {
            // leftLayout comes in from the left by the edit image width plus its margin, while
            // toDetailButton leaves to the right by its own width. Each view takes its final
            // visibility only when its animation ends.
            slideView(leftLayout, View.VISIBLE, -(editImage.getWidth() + context.getResources().getDimensionPixelSize(R.dimen.rotate_edit_img_margin_left)), 0);
            slideView(toDetailButton, View.GONE, 0, toDetailButton.getWidth());
        } else {
            toDetailButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showIcon: the row loses focus, the detail button comes back and the edit icons
     * hide. In the animated mode, an open delete button is closed through hitDelDetailBtn(true),
     * which slides the detail button back in from the delete button's width instead of its own.
     */
    public void hitIcon() {
        setFocusable(false);
        toDetailButton.setVisibility(View.VISIBLE);
        editLineImage.clearAnimation();
        if( !screenEnabled ) {
            slideView(leftLayout, View.GONE, 0, -(editImage.getWidth() + context.getResources().getDimensionPixelSize(R.dimen.rotate_edit_img_margin_left)));
            if( delDetailButton.getVisibility() == View.GONE ) {
                slideView(toDetailButton, View.VISIBLE, toDetailButton.getWidth(), 0);
            } else {
                hitDelDetailBtn(true);
            }
        } else {
            editImage.setVisibility(View.GONE);
            editLineImage.setVisibility(View.GONE);
            delDetailButton.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the delete button. The edit line rotates back to horizontal, del_btn_exit plays and
     * hides the button when it ends, and the detail button can slide in. statusMap is set to false
     * for this row even when the button was already hidden.
     */
    public void hitDelDetailBtn(boolean isSlideToRight) {
        // The row's list position is kept as an Integer tag on editImage, and it is the key into
        // statusMap.
        Integer position = (Integer)editImage.getTag();
        editLineImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.icon_rotate_h));
        Animation hitAni = AnimationUtils.loadAnimation(context, R.anim.del_btn_exit);
        hitAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                delDetailButton.setVisibility(View.GONE);
            }
        });
        if( delDetailButton.getVisibility() == View.VISIBLE ) {
            if( isSlideToRight ) {
                slideView(toDetailButton, View.VISIBLE, delDetailButton.getWidth(), 0);
            }
            delDetailButton.startAnimation(hitAni);
        }

        FmCallLogAdapter.statusMap.put(position, false);
    }

    /**
     * Closes the delete button the same way as hitDelDetailBtn, but without rotating the edit
     * line, and the detail button is made visible at once, before any slide.
     */
    public void hitOnlyDelDetailBtn(boolean isSlideToRight) {
        Integer position = (Integer)editImage.getTag();
        toDetailButton.setVisibility(View.VISIBLE);
        Animation hitAni = AnimationUtils.loadAnimation(context, R.anim.del_btn_exit);
        hitAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                delDetailButton.setVisibility(View.GONE);
            }
        });
        if( delDetailButton.getVisibility() == View.VISIBLE ) {
            if( isSlideToRight ) {
                slideView(toDetailButton, View.VISIBLE, delDetailButton.getWidth(), 0);
            }
            delDetailButton.startAnimation(hitAni);
        }

        FmCallLogAdapter.statusMap.put(position, false);
    }

    /**
     * 左右滑动
     * @param view 滑动的对象
     */
    private void slideView(final View view, final int visibility, int fromX, int toX) {
        // TranslateAnimation moves only what is drawn, not the layout, so the requested visibility
        // is applied in onAnimationEnd; a view being hidden stays on screen until its slide
        // finishes.
        TranslateAnimation ta = new TranslateAnimation(fromX, toX, 0, 0);
        ta.setDuration(slideDuration);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visibility);
            }
        });
        view.startAnimation(ta);
    }

    /**
     * See screenEnabled for what this switches.
     */
    public void setScreenEnable(boolean enable) {
        screenEnabled = enable;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.img_edit_line://编辑按钮事件
                // The edit line toggles the delete button: if it is GONE, showDelDetailBtn opens
                // it; otherwise it closes without sliding the detail button.
                if( delDetailButton.getVisibility() == View.GONE ) {
                    showDelDetailBtn();
                } else {
                    hitDelDetailBtn(false);
                }
                Log.i("abc", "------------edit img click");
                break;
            case R.id.btn_to_detail://展示通话记录详情
                // Each id from getIds is copied into an int[] passed as the EXTRA_CALL_LOG_IDS
                // extra to CallLogDetailActivity.
                Intent i = new Intent(this.context, CallLogDetailActivity.class);
                List<Integer> idList = callLogBean.getIds();
                int[] ids = new int[callLogBean.getIds().size()];
                Log.i("abc", "------------btn_to_detail click  " + ids.length);
                int ii = 0;
                for(int id : idList ) {
                    Log.i("abc", "------------btn_to_detail click" + id);
                    ids[ii++] = id;
                }
                i.putExtra("EXTRA_CALL_LOG_IDS", ids);
                this.context.startActivity(i);
                Log.i("abc", "------------btn_to_detail click");
                break;
            case R.id.btn_del_detail://删除
                // Deletes every id of the bean from the call log; the row itself is not removed
                // here.
                deleteCallLog(callLogBean.getIds());

                break;
            default:
                Log.i("abc", "------------item view click");
                break;
        }

    }

    /**
     * 展示删除按钮
     */
    public void showDelDetailBtn() {
        // Opens the delete button with the vertical rotation and the del_btn_enter animation,
        // records this position as open, then closes any other open row.
        Integer position = (Integer)editImage.getTag();
        editLineImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.icon_rotate_v));
        delDetailButton.setVisibility(View.VISIBLE);
        Animation showAni = AnimationUtils.loadAnimation(context, R.anim.del_btn_enter);
        delDetailButton.startAnimation(showAni);

        FmCallLogAdapter.statusMap.put(position, true);

        resetOtherItems(false);
    }

    /**
     * Closes rows marked open in statusMap: each is set to false, and the handler gets what 10012
     * with its position. With isSwipt false, this row's own entry is skipped; with true, it is
     * closed too, as ACTION_UP does. Example: the map is {2:true, 5:true}, this row is 5 and
     * isSwipt is false, so only position 2 is closed.
     */
    private void resetOtherItems(boolean isSwipt) {
        Integer position = (Integer)editImage.getTag();
        for(Map.Entry<Integer, Boolean> entry : FmCallLogAdapter.statusMap.entrySet()) {
            /**重置其他item的状态**/
            if( entry.getValue() ) {//当前有按钮展开
                if( entry.getKey().intValue() != position.intValue() || isSwipt ) {
                    Message resetMsg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("position", entry.getKey());
                    resetMsg.setData(data);
                    FmCallLogAdapter.statusMap.put(entry.getKey().intValue(), false);
                    resetMsg.what = 10012;
                    handler.sendMessage(resetMsg);
                }
            }
        }
    }

    /**
     * Opens the delete button for a swipe: it appears with the enter animation while the detail
     * button goes GONE at once, and the edit line is not rotated.
     */
    public void showOnlyDelDetailBtn() {
        Integer position = (Integer)editImage.getTag();
        delDetailButton.setVisibility(View.VISIBLE);
        Animation showAni = AnimationUtils.loadAnimation(context, R.anim.del_btn_enter);
        delDetailButton.startAnimation(showAni);
        toDetailButton.setVisibility(View.GONE);

        FmCallLogAdapter.statusMap.put(position, true);
        resetOtherItems(false);
    }

    /**
     * Puts the edit line and delete button straight into the open state with
     * icon_rotate_v_at_once, leaving statusMap unchanged, unlike showDelDetailBtn.
     */
    public void setImageEditVertical() {
        editLineImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.icon_rotate_v_at_once));
        delDetailButton.setVisibility(View.VISIBLE);
    }

    public void setImageEditHorizontal()  {
        // Stops any running rotation before applying the horizontal one, then hides the delete
        // button without touching statusMap.
        editLineImage.clearAnimation();
        editLineImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.icon_rotate_h_at_once));
        delDetailButton.setVisibility(View.GONE);
    }

    /**
     * 根据_id删除通话记录
     */
    public void deleteCallLog(List callLogIds) {
        // Runs one delete per id, with the where clause "_id = <id>". An empty list deletes
        // nothing but still clears hasDelButShow.
        Iterator<Integer> it = callLogIds.iterator();
        while (it.hasNext()) {
            String idWhere = CallLog.Calls._ID + " = " + it.next();
            this.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, idWhere, null);
        }

        CalllogTab.hasDelButShow = false;
    }

    /**
     * Lets a reused row show another record. bind() overwrites the texts, and it also sets the
     * color and icon for the three known call types.
     */
    public void setCallLogBean(CallLogBean callLogBean) {
        this.callLogBean = callLogBean;
        bind();
    }

    /**
     * 查看
     */
    public static void viewContactActionInPhone(Context context, Long id) {
        // Opens the contact with ACTION_VIEW on the contacts URI plus the id;
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Swipe and tap handling runs only while editImage is GONE; otherwise the method returns
        // false and the event is left to other views.
        if (editImage.getVisibility() == View.GONE) {
            switch(ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    Log.i("abc", "-------item down");
                    downX = ev.getX();
                    // The x value is relative to this view but the width is the display's, so the
                    // forwarded band is the rightmost 110 pixels of the display when the row spans
                    // it. For example, with a width of 1080, touches from x 970 on are forwarded.
                    if( downX < getScreenWidth() - slideThreshold ) {
                        lastX = ev.getX();
                        lastY = ev.getY();
                        // The row is highlighted as pressed only when no delete button is open
                        // anywhere, since otherwise a tap only closes that button.
                        if(!CalllogTab.hasDelButShow) setItemSelected(true);
                    } else {//不在滑动范围，取消，交给toDetailButton进行处理
                        toDetailButton.onTouchEvent(ev);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    setItemSelected(false);
                    if( downX < getScreenWidth() - slideThreshold ) {
                        // Pending messages with what 0 are dropped from the handler once movement
                        // starts in the swipe area.
                        handler.removeMessages(0);
                        Log.i("abc", "-------item moving");
                            float x = ev.getX();
                            float y = ev.getY();
                            int xSlop = (int) Math.abs(x - lastX);
                            int ySlop = (int) Math.abs(y - lastY);
                            // Horizontal motion must exceed 20 pixels to start a swipe; after
                            // that, any movement over 1 pixel updates the last point. For example,
                            // from lastX 100, x 125 gives xSlop 25 and sets moving. Vertical
                            // movement alone is only logged.
                            boolean xMoved =  ( xSlop > (moving ? 1 : 20) );
                            boolean yMoved =  ( ySlop > (moving ? 1 : 20) );
                            if (xMoved) {
                                lastX = x;
                                lastY = y;
                                if (!moving) {
                                    moving = true;

                                }

                            } else if (yMoved) {
                                Log.i("abc", "-------item moving");
                            }
                    } else {//不在滑动范围，取消，交给toDetailButton进行处理
                        toDetailButton.onTouchEvent(ev);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    setItemSelected(false);
                    if( downX < getScreenWidth() - slideThreshold ) {
                        setItemSelected(false);
                        Log.i("abc", "-------item up");
                        // A swipe toggles delete buttons across the list. If one is open anywhere,
                        // every open row, this one included, closes; otherwise this row opens its
                        // button. Either way, what 10014 tells the handler.
                        if( moving ) { //滑动
                            if(CalllogTab.hasDelButShow) {
                                //隐藏按钮
                                resetOtherItems(true);
                                CalllogTab.hasDelButShow = false;
                                handler.sendEmptyMessage(10014);
                            } else {
                                showOnlyDelDetailBtn();
                                CalllogTab.hasDelButShow = true;
                                handler.sendEmptyMessage(10014);
                            }
                            moving = false;
                        }else {//非左右滑动
                            // A tap while a delete button is open only closes it. Otherwise the
                            // tap asks the handler, with what 10013, to open details for this
                            // position. Both paths return false.
                            if( CalllogTab.hasDelButShow ) {
                                //重置其他列表项
                                resetOtherItems(true);
                                handler.sendEmptyMessage(10014);
                                CalllogTab.hasDelButShow = false;
                                return false;
                            } else {

                                Message startDetailMsg = new Message();
                                Bundle data = new Bundle();
                                data.putInt("position", (Integer) editImage.getTag());
                                startDetailMsg.what = 10013;
                                startDetailMsg.setData(data);
                                handler.sendMessage(startDetailMsg);
                                return false;
                            }
                        }
                    } else {//不在滑动范围，取消，交给toDetailButton进行处理
                        toDetailButton.onTouchEvent(ev);
                    }
                    break;
                // A cancel ends the swipe without changing any button.
                case MotionEvent.ACTION_CANCEL:
                    setItemSelected(false);
                    if( downX < getScreenWidth() - slideThreshold ) {
                        setItemSelected(false);
                        moving = false;
                    } else {//不在滑动范围，取消，交给toDetailButton进行处理
                        toDetailButton.onTouchEvent(ev);
                    }
                    Log.i("abc", "-------item cancel");
                    break;
                default:
                    setItemSelected(false);
                    break;
            }
            // Every event handled here is consumed, so the row keeps receiving the rest of the
            // gesture.
            return true;
        }
        return false;
    }

    private void setItemSelected(boolean selected) {
        if (selected) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }

    /**
     * Display width in pixels, taken from the default display.
     */
    private int getScreenWidth() {
        return ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
}
