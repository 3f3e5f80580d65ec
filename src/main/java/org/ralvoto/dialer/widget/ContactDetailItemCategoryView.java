/*
 * Builds and maintains the rows for one category of a contact's data, chosen by one of the int
 * constants below. setData stores the context, category and contact, creates one
 * ContactDetailItemView per stored entry, and then calls addAddButton, which appends an add row
 * only when the hosting ContactDetailActivity reports edit mode. addEntry inserts a new empty
 * entry before that add row, and the removeView override tidies up after a row goes away.
 * updateItemBackground gives every row its top, center or single background so the group reads as
 * one block. The context is cast to ContactDetailActivity in several places, and addEntry and
 * removeView read fields that setData sets, so setData must run first with that activity as
 * context.
 */
package org.ralvoto.dialer.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.ralvoto.dialer.model.ContactDataItem;
import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.model.RawContactItem;
import org.ralvoto.dialer.tab.ContactDetailActivity;
import org.ralvoto.dialerpro.R;

/**
 *
 * 用于显示联系人详情中的某一类数据项。
 *
 */
public class ContactDetailItemCategoryView extends LinearLayout implements
        View.OnClickListener {
    /**
     * Holds the edit_layout child of whichever row updateItemBackground handled last; it is
     * overwritten on every call.
     */
    private LinearLayout editLayout;
    /**
     * Category codes passed to setData as componentType and kept in itemType; each code selects
     * the contact list or slot, the MIME type for new entries and the add-row text.
     */
    public static final int PHONE = 0;
    public static final int EMAIL = 1;
    public static final int ADDRESS = 2;
    public static final int IM = 3;
    public static final int COMPANY = 4;
    public static final int NICKNAME = 5;
    public static final int REMARK = 6;
    public static final int EVENT = 7;

    Context context;
    int itemType = PHONE; //联系人数据种类，为上面的常量中的一个
    ContactInfo contact;
    /**
     * The add_item_right child of the add row most recently inflated by addAddButton, kept even
     * when that row was not attached because edit mode was off; addEntry restyles it.
     */
    View addItemRight;
    /**
     * The v_line divider of whichever row updateItemBackground handled last.
     */
    private View lineView;

    // 点击添加按钮时，新建一个对应种类的空数据项，插入到添加按钮之前并让其获得焦点
    static void addEntry(ContactDetailItemCategoryView categoryView) {
        // The MIME strings are the Android contacts data kinds, one per category; only phones also
        // get an initial type value.
        ContactDataItem item = new ContactDataItem();
        switch (categoryView.itemType) {
            case PHONE:
                item.setMimeType("vnd.android.cursor.item/phone_v2");
                item.setType("7");
                categoryView.contact.getPhones().add(item);
                break;
            case EMAIL:
                item.setMimeType("vnd.android.cursor.item/email_v2");
                categoryView.contact.getEmails().add(item);
                break;
            case ADDRESS:
                item.setMimeType("vnd.android.cursor.item/postal-address_v2");
                categoryView.contact.getAddresses().add(item);
                break;
            case IM:
                item.setMimeType("vnd.android.cursor.item/im");
                categoryView.contact.getIms().add(item);
                break;
            case COMPANY:
                item.setMimeType("vnd.android.cursor.item/organization");
                categoryView.contact.getCompanies().add(item);
                break;
            case NICKNAME:
                item.setMimeType("vnd.android.cursor.item/nickname");
                // Nickname and note hold a single item, so the new item replaces the current one
                // instead of being appended.
                categoryView.contact.setNickname(item);
                break;
            case REMARK:
                item.setMimeType("vnd.android.cursor.item/note");
                categoryView.contact.note = item;
                break;
            case EVENT:
                item.setMimeType("vnd.android.cursor.item/contact_event");
                categoryView.contact.getEvents().add(item);
                break;
        }

        // The row is built in edit mode, and the item is also recorded in the activity's add list
        // alongside the contact.
        ContactDetailItemView itemView = new ContactDetailItemView(categoryView.context,
                true, categoryView.itemType, item, categoryView.contact);
        ((ContactDetailActivity) categoryView.context).getAddContactList().add(item);
        // The add row is always the last child, so count - 1 inserts just before it; with two
        // phone rows plus the add row, count is 3 and the new row goes in at index 2.
        int index = categoryView.getChildCount() - 1;
        categoryView.addView(itemView, index);

        switch (categoryView.itemType) {
            case PHONE:
            case EMAIL:
            case ADDRESS:
            case IM:
            case COMPANY:
            case EVENT:
                // The count now includes the new row and the add row, so the new row never counts
                // as single: into an empty phone category, index 0 with count 2 gives the top
                // background, and the add row takes the bottom one.
                categoryView.updateItemBackground(itemView, index, categoryView.getChildCount());
                categoryView.addItemRight.setBackgroundResource(R.drawable.btn_resume_white_bottom);
                break;
            case NICKNAME:
            case REMARK:
                // 昵称和备注只能有一项，移除添加按钮
                categoryView.removeViewAt(categoryView.getChildCount() - 1);
                categoryView.updateItemBackground(itemView, 0, 1);
                break;
        }
        ((EditText) itemView.findViewById(R.id.et_item_text)).requestFocus();
    }

    /**
     * Neither constructor sets context or contact; both stay null until setData.
     */
    public ContactDetailItemCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactDetailItemCategoryView(Context context) {
        super(context);
    }

    // 对于移除数据项的时候，该控件所需要做的处理。移除之后，如果该控件没有其他的项，隐藏该控件；如果被移除的是昵称或备注，编辑状态下还需要显示添加按钮。
    @Override
    public void removeView(View view) {
        // After the child is removed, an empty category hides itself.
        super.removeView(view);
        int count = getChildCount();

        if (count <= 0) {
            setVisibility(View.GONE);
        }

        // 移除的是昵称或备注，需要新建一个添加按钮
        switch (itemType) {
            // For nickname and note, edit mode brings the add row back with the single background;
            // addAddButton also makes the view visible again, which undoes the GONE set just
            // above.
            case NICKNAME:
                if (((ContactDetailActivity) context).getIsEdit())
                    addAddButton(0);
                break;
            case REMARK:
                if (((ContactDetailActivity) context).getIsEdit())
                    addAddButton(0);
                break;
        }

        // Counts again, since an add row may just have been added.
        count = getChildCount();
        // With one child left, only an add row has add_item_right; if that is the child, it gets
        // the single rounded background.
        if (count == 1) {
            View addView = getChildAt(0).findViewById(R.id.add_item_right);
            if (addView != null) {
                addView.setBackgroundResource(R.drawable.btn_resume_white);
            }
        } else if (count > 1) {
            // With more children, only the first is restyled, as the top of a group of count rows;
            // the others keep their backgrounds.
            updateItemBackground(getChildAt(0), 0, count);
        }
    }

    /**
     * 根据不同的组件类型，完成相应的处理（如显示数据、设置事件监听器等）
     *
     * @param context 所在的联系人详情界面
     * @param componentType 联系人数据种类
     * @param contact 联系人数据
     * @param isEditLayout 是否为编辑布局
     */
    public void setData(Context context, int componentType,
                        ContactInfo contact, boolean isEditLayout) {
        // These fields are what addAddButton, addEntry and removeView read later.
        this.context = context;
        itemType = componentType;
        this.contact = contact;
        // onClick below is empty, so this listener only makes the container clickable and does
        // nothing on a click.
        setOnClickListener(this);

        // In edit mode the container is transparent and the rows carry their own backgrounds.
        if (isEditLayout) {
            this.setBackgroundColor(Color.TRANSPARENT);
        } else {
            this.setBackgroundResource(R.drawable.item_background);
        }
        switch (itemType) {
            case PHONE:
                // Phones arrive as RawContactItem and are copied into a new ContactDataItem with
                // number, type, label and id; the other categories pass their stored items
                // straight through.
                List<RawContactItem> phones = contact.getPhones();
                if (phones.size() > 0) {
                    this.setVisibility(View.VISIBLE);
                    int i = 0;
                    int size = phones.size();
                    for (RawContactItem ri : phones) {
                        ContactDataItem item = new ContactDataItem();
                        item.setValue(ri.getNumber());
                        item.setType(ri.getType());
                        // A missing, empty or non-numeric id leaves the item's id unset; the tag
                        // still keeps the raw string id.
                        if (ri.getId() != null && ri.getId().length() > 0) {
                            try {
                                item.setId(Long.parseLong(ri.getId()));
                            } catch (Exception e) {
                                // ID不是数字时忽略
                            }
                        }
                        item.setLabel(ri.getLabel());

                        ContactDetailItemView itemView = new ContactDetailItemView(context,
                                isEditLayout, PHONE, item, contact);

                        // In edit mode the add row follows, so sizes are counted one higher to
                        // keep the last phone from being treated as the single or last row. In
                        // view mode with two phones and no edit_layout, row 1 equals size - 1 and
                        // its divider is hidden.
                        if (isEditLayout) {
                            updateItemBackground(itemView, i, phones.size() + 1);
                        } else {
                            updateItemBackground(itemView, i, phones.size());
                        }
                        itemView.setTag(ri.getId());
                        addView(itemView);
                        i++;
                    }
                }
                // With no phones, 0 makes the add row a single rounded block; otherwise it becomes
                // the bottom of the group.
                addAddButton(phones.size());
                break;
            case REMARK:
                ContactDataItem remarkDataItem = contact.note;
                // A note is shown only if its value is non-empty; otherwise only the add row is
                // offered. Since a note is single, no add row follows a shown one.
                if (remarkDataItem != null && !TextUtils.isEmpty(remarkDataItem.getValue())) {
                    this.setVisibility(View.VISIBLE);

                    ContactDetailItemView itemView = new ContactDetailItemView(context,
                            isEditLayout, REMARK, remarkDataItem, contact);

                    // A size of 1 hides the divider and gives the single background.
                    int size = 1;
                    itemView.setTag(remarkDataItem.getId());
                    updateItemBackground(itemView, 0, size);
                    addView(itemView);
                } else {
                    addAddButton(0);
                }
                break;
            case NICKNAME:
                ContactDataItem nickNameDataItem = contact.getNickname();
                if (nickNameDataItem != null && !TextUtils.isEmpty(nickNameDataItem.getValue())) {
                    this.setVisibility(View.VISIBLE);

                    ContactDetailItemView itemView = new ContactDetailItemView(context,
                            isEditLayout, NICKNAME, nickNameDataItem, contact);
                    // Adding before styling is fine, because updateItemBackground only looks
                    // inside itemView.
                    addView(itemView);
                    updateItemBackground(itemView, 0, 1);
                    itemView.setTag(nickNameDataItem.getId());
                } else {
                    addAddButton(0);
                }
                break;
            case COMPANY:
                List<ContactDataItem> companyDataItems = contact.getCompanies();
                // 只有第一项的公司名不为空时才显示数据
                if (companyDataItems.size() > 0 && !TextUtils.isEmpty(companyDataItems.get(0).getValue())) {
                    this.setVisibility(View.VISIBLE);

                    int i = 0;
                    int size = companyDataItems.size();
                    for (ContactDataItem item : companyDataItems) {
                        ContactDetailItemView itemView = new ContactDetailItemView(context,
                                isEditLayout, COMPANY, item, contact);

                        itemView.setTag(item.getId());
                        if (isEditLayout) {
                            updateItemBackground(itemView, i, companyDataItems.size() + 1);
                        } else {
                            updateItemBackground(itemView, i, companyDataItems.size());
                        }

                        addView(itemView);
                        i++;
                    }
                }
                // Passes the child count, which is the number of company rows just added when the
                // view started empty, or 0 when the rows were skipped.
                addAddButton(getChildCount());
                break;
            // Emails, addresses, events and IMs follow the same pattern as phones: one row per
            // item, sizes counted one higher in edit mode, then an add row.
            case EMAIL:
                List<ContactDataItem> emails = contact.getEmails();
                if (emails.size() > 0) {
                    int size = emails.size();
                    this.setVisibility(View.VISIBLE);

                    int i = 0;
                    for (ContactDataItem item : emails) {
                        ContactDetailItemView itemView = new ContactDetailItemView(context,
                                isEditLayout, EMAIL, item, contact);
                        itemView.setTag(item.getId());
                        if (isEditLayout) {
                            updateItemBackground(itemView, i, emails.size() + 1);
                        } else {
                            updateItemBackground(itemView, i, emails.size());
                        }

                        addView(itemView);
                        i++;
                    }
                }

                addAddButton(emails.size());
                break;
            case ADDRESS:
                List<ContactDataItem> addresses = contact.getAddresses();
                if (addresses.size() > 0) {
                    int size = addresses.size();
                    this.setVisibility(View.VISIBLE);
                    int i = 0;
                    for (ContactDataItem address : addresses) {
                        ContactDetailItemView itemView = new ContactDetailItemView(context,
                                isEditLayout, ADDRESS, address, contact);
                        itemView.setTag(address.getId());
                        if (isEditLayout) {
                            updateItemBackground(itemView, i, addresses.size() + 1);
                        } else {
                            updateItemBackground(itemView, i, addresses.size());
                        }
                        addView(itemView);
                        i++;
                    }
                }
                addAddButton(addresses.size());
                break;
            case EVENT:
                List<ContactDataItem> events = contact.getEvents();
                if (events.size() > 0) {

                    int size = events.size();
                    this.setVisibility(View.VISIBLE);

                    int i = 0;
                    for (ContactDataItem item : events) {
                        ContactDetailItemView itemView = new ContactDetailItemView(context,
                                isEditLayout, EVENT, item, contact);

                        itemView.setTag(item.getId());

                        if (isEditLayout) {
                            updateItemBackground(itemView, i, events.size() + 1);
                        } else {
                            updateItemBackground(itemView, i, events.size());
                        }

                        addView(itemView);
                        i++;
                    }
                }
                addAddButton(events.size());
                break;
            case IM:
                List<ContactDataItem> ims = contact.getIms();
                if (ims.size() > 0) {
                    int size = ims.size();
                    this.setVisibility(View.VISIBLE);
                    int i = 0;
                    for (ContactDataItem ci : ims) {
                        ContactDetailItemView itemView = new ContactDetailItemView(context,
                                isEditLayout, IM, ci, contact);
                        itemView.setTag(ci.getId());
                        if (isEditLayout) {
                            updateItemBackground(itemView, i, ims.size() + 1);
                        } else {
                            updateItemBackground(itemView, i, ims.size());
                        }
                        addView(itemView);
                        i++;
                    }
                }
                addAddButton(ims.size());
                break;
        }

    }

    /**
     * 添加新建按钮（仅在编辑状态下显示）。参数：已有数据项的数量
     *
     */
    private void addAddButton(int itemindex) {
        // The inflated row is a fresh view each call, and its add_item_right replaces the one kept
        // in addItemRight.
        View addRow = View.inflate(context, R.layout.contacts_item_display_add, null);
        View ivAdd = addRow.findViewById(R.id.iv_add);
        addItemRight = addRow.findViewById(R.id.add_item_right);
        // The listener gets this category view, which addEntry takes as its argument.
        addRow.setOnClickListener(new AddItemClickListener(this));
        TextView tvAddType = ((TextView) addRow.findViewById(R.id.tv_add_type));

        // The label tells the user which category the add row creates.
        switch (itemType) {
            case PHONE:
                tvAddType.setText(context.getResources().getString(R.string.ed_add_new_phone));
                break;
            case EMAIL:
                tvAddType.setText(context.getResources().getString(R.string.ed_add_new_email));
                break;
            case ADDRESS:
                tvAddType.setText(context.getResources().getString(R.string.ed_add_new_address));
                break;
            case IM:
                tvAddType.setText(context.getResources().getString(R.string.ed_add_new_im));
                break;
            case COMPANY:
                tvAddType.setText(context.getResources().getString(R.string.ed_add_new_company));
                break;
            case NICKNAME:
                tvAddType.setText(context.getResources().getString(R.string.ed_add_new_nickname));
                break;
            case REMARK:
                tvAddType.setText(context.getResources().getString(R.string.ed_add_new_note));
                break;
            case EVENT:
                tvAddType.setText(context.getResources().getString(R.string.ed_add_new_event));
                break;
        }

        // Outside edit mode the inflated row is never attached, and visibility is left as setData
        // or removeView set it.
        if (((ContactDetailActivity) context).getIsEdit()) {
            this.setVisibility(View.VISIBLE);
            // With no entries the add row stands alone and is fully rounded; otherwise it closes
            // the group with the bottom background.
            if (itemindex == 0) {
                addItemRight.setBackgroundResource(R.drawable.btn_resume_white);
            } else {
                addItemRight.setBackgroundResource(R.drawable.btn_resume_white_bottom);
            }
            addView(addRow);
        }
    }

    /**
     * The empty body ignores clicks on the container itself; the add row has its own listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Picks a row's look from its index and the group size. With edit_layout present the choices
     * are single, top or center; bottom is never chosen, because the add row takes it. Without it,
     * only the divider is hidden, for size 1 or the last index. lineView is used without a null
     * check, so every row passed here needs a v_line child.
     */
    final void updateItemBackground(final View itemView, int currentIndex, int size) {
        editLayout = (LinearLayout) itemView.findViewById(R.id.edit_layout);
        lineView = itemView.findViewById(R.id.v_line);
        if (size == 1) {
            lineView.setVisibility(View.GONE);
        }
        if (editLayout != null) {
            if (size == 1) {
                editLayout.setBackgroundResource(R.drawable.btn_resume_white);
            } else if (currentIndex == 0) {
                editLayout.setBackgroundResource(R.drawable.btn_resume_white_top);
            } else {
                editLayout.setBackgroundResource(R.drawable.btn_resume_white_center);
            }
        } else {
            if (currentIndex == size - 1) {
                lineView.setVisibility(View.GONE);
            }
        }
    }
}
