/*
 * Turns a list of HomeWorkContent records into a flat list of Items and renders it in a list view.
 * The list has a date header before each run of records that share the same first ten characters
 * of createTime. The constructor's tag decides whether each record becomes an ITEM row (simple
 * content layout) or a FOOTER row (check layout with teacher or student controls). getView fills
 * rows from the shared items list and the stored "identity" user setting. Each row is given a
 * WorkButtonClick listener, which opens another activity, starts an update, or confirms a delete
 * and calls deleteWork. replaceAll is the refresh path: it rebuilds items and then notifies the
 * list.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CheckHomeworkActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkArrangementActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkSelfAssessmentActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkShowActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeworkStudentListActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.HomeWorkContent;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UpdatePass;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * GroupListAssignmentAdapter: 作业管理 - 作业列表 中的作业  数据适配器
 */

public class GroupListAssignmentAdapter extends  BaseAdapter {
    private final static String TAG = "ListAssignmentAdapter";
    private Context mContext;

    private List<HomeWorkContent> mDataSource;

    private final String[] SUBJECTIVE_STR = {"全部科目","语文", "数学", "英语", "物理",
            "化学", "生物", "政治", "历史", "地理"};
    /**
     * Status background drawables for ITEM rows, indexed like StateStr: 0 for not submitted, 1 for
     * submitted but unchecked, 2 for checked (status "2" or "3").
     */
    private final int[] STATE = {
        R.mipmap.work_no_commit,
        R.mipmap.work_no_readover,
        R.mipmap.work_readover
    };
    /**
     * Student status images for FOOTER rows: 0 means submit (status empty or "0"), 1 is status
     * "1", 2 is status "2", and 3 means the work was closed (isClose "1"), which overrides the
     * status.
     */
    private final int[] WORK_STATUS = {
            R.mipmap.commit_work,
            R.mipmap.already_commit,
            R.mipmap.already_read_over,
            R.mipmap.work_abandon
    };
    private final String[] StateStr = {
            "未提交","未批阅","已批阅"
    };

    /**
     * Row mode read by inflaterItems and WorkButtonClick: 1 builds FOOTER rows and uses
     * identity-based routing on click; any other value builds ITEM rows that open self-assessment.
     */
    private int tag =0;

   private Context context;
    public ArrayList<Item> items;
    boolean isFirst ;


    /**
     * Builds items at once with clearing, so the adapter is usable before any replaceAll call; a
     * null or empty list just leaves items empty.
     */
    public GroupListAssignmentAdapter(Context context, ArrayList<HomeWorkContent>billList,int tag) {
        super();
        this.context= context;
        this.tag= tag;
        items = new ArrayList<>();
        inflaterItems(billList,true);
        isFirst=true;
    }


    /**
     * Walks billList in order and starts a new SECTION whenever the first ten characters of
     * createTime differ from the previous record's, so records must arrive sorted by day or a day
     * will get several headers. For example, days A, A, B produce SECTION A, row, row, SECTION B,
     * row. The rows are FOOTER items when tag is 1 and ITEM items otherwise. Each createTime must
     * be non-null and at least ten characters long, or substring throws.
     */
    public void inflaterItems(ArrayList<HomeWorkContent> billList, boolean isClear) {
        if (isClear) {
            items.clear();
        }
        // Reset on every call, so when appending with isClear false the first record always opens
        // a new header, even if its day matches the last header already in items.
        String groupName = null;
        if (billList != null && billList.size() > 0 ) {
            for (int i=0; i< billList.size(); i ++) {
                HomeWorkContent content = billList.get(i);
                // The first record always opens a section because there is no previous day to
                // compare against.
                if (i==0) { //第一组分组头显示 分组
                    if(tag==1){
                        items.add(new Item(Item.SECTION, content.getCreateTime().substring(0,10)));
                        groupName = content.getCreateTime().substring(0,10);
                        items.add(new Item(Item.FOOTER, content));
                    }else{
                        items.add(new Item(Item.SECTION, content.getCreateTime().substring(0,10)));
                        groupName = content.getCreateTime().substring(0,10);
                        items.add(new Item(Item.ITEM, content));
                    }
                } else {
                    if (tag==1){
                        if (content.getCreateTime().substring(0,10).equalsIgnoreCase(groupName)) {
                            items.add(new Item(Item.FOOTER, content));
                        } else {
                            items.add(new Item(Item.SECTION, content.getCreateTime().substring(0,10)));
                            groupName = content.getCreateTime().substring(0,10);
                            items.add(new Item(Item.FOOTER, content));
                        }
                    }else {
                        if (content.getCreateTime().substring(0,10).equalsIgnoreCase(groupName)) {
                            items.add(new Item(Item.ITEM, content));
                        } else {
                            items.add(new Item(Item.SECTION, content.getCreateTime().substring(0,10)));
                            groupName = content.getCreateTime().substring(0,10);
                            items.add(new Item(Item.ITEM, content));
                        }
                    }

                }
            }
        }
    }

    @Override
    public int getCount() {
        // The number of rows counts headers as well as records, so it is larger than the source
        // list whenever any record exists.
        return items != null ? items.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; getItemViewType then turns that
        // null into -1.
        return (position < 0 || position >= getCount()) ? null
                : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across replaceAll.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = (Item)getItem(position);
        // Item.ITEM, SECTION and FOOTER are 0, 1 and 2, which matches the range that
        // getViewTypeCount declares, so the list only hands back a recycled view inflated for the
        // same type.
        return  item != null ? item.type : -1;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of Item type constants; the recycling by type in getView
        // relies on that.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        Item item = (Item) getItem(position);
        ContentViewHolder contentViewHolder = null;
        TopViewHolader topViewHolder = null;
        CheckViewHolder checkViewHolder =null;
        // Read on every call but parsed only for FOOTER rows; a value that is not a number makes
        // Integer.parseInt throw there.
        String identity= ConfigUtils.getUserString(context.getApplicationContext(),"identity");

        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case Item.ITEM:
                    contentViewHolder = new ContentViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.line_content_layout, null);
                    contentViewHolder.mCourseName = (TextView) convertView.findViewById(R.id.list_assigment_courseName);
                    contentViewHolder.mItem = (RelativeLayout) convertView.findViewById(R.id.line_homework_item);
                        contentViewHolder.mAssigmentSubObjDesc = (TextView) convertView.findViewById(R.id.list_assigment_obj_sub_desc);
                        contentViewHolder.mAssigmentStatus = (TextView) convertView.findViewById(R.id.list_assigment_status);
                        contentViewHolder.mAssigmentName = (TextView) convertView.findViewById(R.id.list_assigment_name);
                        contentViewHolder.mAssigmentMSTime = (TextView) convertView.findViewById(R.id.list_assigment_time);
                        contentViewHolder.mAssigmentLine = convertView.findViewById(R.id.list_assigment_line);
                    convertView.setTag(contentViewHolder);
                    break;
                case Item.SECTION:
                    topViewHolder = new TopViewHolader();
                    convertView = View.inflate(context, R.layout.line_top_layout,null);
                    topViewHolder.mAssigmentDate = (TextView)convertView.findViewById(R.id.list_assignment_date);
                    convertView.setTag(topViewHolder);
                    break;
                case Item.FOOTER:
                    checkViewHolder = new CheckViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.check_content_layout, null);
                    checkViewHolder.mCourseName = (TextView) convertView.findViewById(R.id.list_check_courseName);
                    checkViewHolder.mImageStatus =(ImageView)convertView.findViewById(R.id.status_picture);
                    checkViewHolder.mWorkSettings = (LinearLayout) convertView.findViewById(R.id.work_settings);
                    checkViewHolder.mCheckName = (TextView) convertView.findViewById(R.id.list_check_name);
                    checkViewHolder.mItem= (RelativeLayout) convertView.findViewById(R.id.line_homework_item);
                    checkViewHolder.mClassName = (TextView) convertView.findViewById(R.id.class_name);
                    checkViewHolder.mWorkUpdate = (TextView) convertView.findViewById(R.id.work_update);
                    checkViewHolder.mWorkDelete= (TextView) convertView.findViewById(R.id.work_delete);
                    checkViewHolder.mupdatestatus = (TextView) convertView.findViewById(R.id.work_update_status);
                    checkViewHolder.mCheckTime=(TextView) convertView.findViewById(R.id.list_check_time);
                    checkViewHolder.mFinishTime=(TextView) convertView.findViewById(R.id.list_check_obj_sub_desc);
                    convertView.setTag(checkViewHolder);
                    break;

                default:

                    break;
            }

        } else {
            switch(type) {
                case Item.ITEM:
                    contentViewHolder = (ContentViewHolder) convertView.getTag();
                    break;
                case Item.SECTION:
                    topViewHolder =(TopViewHolader) convertView.getTag();
                    break;
                case Item.FOOTER:
                    checkViewHolder=(CheckViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        switch (type) {
            // 赋值操作
            case Item.ITEM:
                // Header items carry no assigment, so this guard keeps ITEM binding off anything
                // but real records.
                if (item != null && item.assigment != null) {
                    // 复用的行不能留着别的作业的点击；只有已提交（1/2/3）的行再设上
                    contentViewHolder.mItem.setOnClickListener(null);
                    if (item.assigment.getSubjectName() != null) {
                        contentViewHolder.mCourseName.setText(item.assigment.getSubjectName());
                    }
                    if (item.assigment.getName() != null) {
                        contentViewHolder.mAssigmentName.setText(item.assigment.getName());
                    }
             // A null or "0" status is shown as 未提交, with the not-submitted text colors.
             if(item.assigment.getStatus ()==null || item.assigment.getStatus().equals("0")){
                 contentViewHolder.mAssigmentStatus.setText(StateStr[0]);
                 contentViewHolder.mAssigmentStatus.setBackgroundResource(STATE[0]);
                 settingTextColor(null, contentViewHolder);
             }

                    else  if (item.assigment.getStatus().equals("1")) {
                        contentViewHolder.mItem.setOnClickListener(new WorkButtonClick(context,item.assigment));
                        contentViewHolder.mAssigmentStatus.setText(StateStr[1]);
                 if (item.assigment.getStatus()!=null) {
                     settingTextColor(item.assigment.getStatus(), contentViewHolder);
                 }
                        contentViewHolder.mAssigmentStatus.setBackgroundResource(STATE[1]);
                    } else if(item.assigment.getStatus().equals("2")) {
                        contentViewHolder.mItem.setOnClickListener(new WorkButtonClick(context,item.assigment));
                        contentViewHolder.mAssigmentStatus.setText(StateStr[2]);
                 if(item.assigment.getStatus()!=null){
                     settingTextColor(item.assigment.getStatus(), contentViewHolder);
                 }

                        contentViewHolder.mAssigmentStatus.setBackgroundResource(STATE[2]);
                    }
                    else if(item.assigment.getStatus().equals("3")) {
                        contentViewHolder.mItem.setOnClickListener(new WorkButtonClick(context,item.assigment));
                        contentViewHolder.mAssigmentStatus.setText(StateStr[2]);
                 if(item.assigment.getStatus()!=null){
                     settingTextColor(item.assigment.getStatus(), contentViewHolder);
                 }

                        contentViewHolder.mAssigmentStatus.setBackgroundResource(STATE[2]);
                    }
                    // A finish time takes precedence over the deadline: "…已提交作业" is shown when
                    // finished, otherwise "…之前交作业" from limitedTime; with neither value the
                    // previous row's text stays.
                    if(item.assigment.getFinishTime()!=null){
                        contentViewHolder.mAssigmentSubObjDesc.setText(item.assigment.getFinishTime()+"已提交作业");
                    }else if( item.assigment.getLimitedTime()!=null){
                        contentViewHolder.mAssigmentSubObjDesc.setText(item.assigment.getLimitedTime()+"之前交作业");
                    }
                }
                    break;

            case Item.SECTION:
                    // Group names are the first ten characters of createTime (yyyy-MM-dd);
                    // dropping the first five leaves MM-dd, which becomes MM月dd日 once the dash is
                    // replaced and 日 appended.
                    String time=item.getGroupName().substring(5);
                    topViewHolder.mAssigmentDate.setText( time.replace("-","月")
                        +"日");
                    break;
                case Item.FOOTER:
                    // isClose is read once here for the badge logic; an empty value means the work
                    // is neither updated nor abandoned.
                    String isClose= item.assigment.getIsClose();
                    // Unlike ITEM rows, every FOOTER row is clickable whatever its status.
                    checkViewHolder.mItem.setOnClickListener(new WorkButtonClick(context,item.assigment));
                    checkViewHolder.mCourseName.setText(item.assigment.getSubjectName());
                    checkViewHolder.mCheckName.setText(item.assigment.getName());
                    // Hidden by default so the teacher branch, which never sets it, shows no
                    // student status image on a reused view.
                    checkViewHolder.mImageStatus.setVisibility(View.GONE);
                   // 20 means teacher and 30 means student, as the case labels say; any other
                   // identity follows the student display except for the status badge preset.
                   switch (Integer.parseInt(identity)){
                       case 20://老师id--20
                           checkViewHolder.mWorkSettings.setVisibility(View.VISIBLE);
                           // Teacher badge rules: empty means no badge and the update button
                           // shows; "0" shows the update1 badge in red; "1" shows the abandon
                           // badge and hides the update button.
                           if(Tools.isEmpty(isClose)){
                                   checkViewHolder.mWorkUpdate.setVisibility(View.VISIBLE);
                                   checkViewHolder.mupdatestatus.setVisibility(View.GONE);
                            }else if(isClose.equals("0")){
                               checkViewHolder.mWorkUpdate.setVisibility(View.VISIBLE);
                               checkViewHolder.mupdatestatus.setVisibility(View.VISIBLE);
                               checkViewHolder.mupdatestatus.setText(R.string.update1);
                               checkViewHolder.mupdatestatus.setTextColor(context.getResources().getColor(R.color.update_red));
                               checkViewHolder.mupdatestatus.setBackgroundResource(R.drawable.update_work);


                            }else if(isClose.equals("1")){
                               checkViewHolder.mWorkUpdate.setVisibility(View.GONE);
                               checkViewHolder.mupdatestatus.setVisibility(View.VISIBLE);
                               checkViewHolder.mupdatestatus.setText(R.string.abandon);
                               checkViewHolder.mupdatestatus.setTextColor(context.getResources().getColor(R.color.abandon_work));
                               checkViewHolder.mupdatestatus.setBackgroundResource(R.drawable.abandon_work);
                          }
                           // Sets the update button again from isClose alone, so it is hidden only
                           // for "1" even when isClose holds a value none of the branches above
                           // match.
                           if (!Tools.isEmpty(isClose)&&isClose.equals("1")){
                               checkViewHolder.mWorkUpdate.setVisibility(View.GONE);
                           }else{
                               checkViewHolder.mWorkUpdate.setVisibility(View.VISIBLE);
                           }
                           // Delete and update each get their own listener instance;
                           // WorkButtonClick tells them apart by view id.
                           checkViewHolder.mWorkDelete.setVisibility(View.VISIBLE);
                           checkViewHolder.mWorkDelete.setOnClickListener(new WorkButtonClick(context,item.assigment));
                           checkViewHolder.mWorkUpdate.setOnClickListener(new WorkButtonClick(context,item.assigment));
                           checkViewHolder.mClassName.setVisibility(View.VISIBLE);
                           checkViewHolder.mClassName.setText("班级："+item.assigment.getClassesName());

                           break;
                       case 30://学生id--30
                           // Students see the same isClose badge as teachers, but never the
                           // settings, update or class name views.
                           checkViewHolder.mImageStatus.setVisibility(View.VISIBLE);
                           checkViewHolder.mupdatestatus.setVisibility(View.GONE);
                           if(Tools.isEmpty(isClose)){
                               checkViewHolder.mupdatestatus.setVisibility(View.GONE);
                           }else if(isClose.equals("0")){
                               checkViewHolder.mupdatestatus.setVisibility(View.VISIBLE);
                               checkViewHolder.mupdatestatus.setText(R.string.update1);
                               checkViewHolder.mupdatestatus.setTextColor(context.getResources().getColor(R.color.update_red));
                               checkViewHolder.mupdatestatus.setBackgroundResource(R.drawable.update_work);
                           }else if(isClose.equals("1")){
                               checkViewHolder.mupdatestatus.setVisibility(View.VISIBLE);
                               checkViewHolder.mupdatestatus.setText(R.string.abandon);
                               checkViewHolder.mupdatestatus.setTextColor(context.getResources().getColor(R.color.abandon_work));
                               checkViewHolder.mupdatestatus.setBackgroundResource(R.drawable.abandon_work);
                           }

                           // The status image only shows when need is "1". A closed work shows the
                           // abandon image whatever its status; otherwise an empty status or "0"
                           // shows the submit image, "1" and "2" show their own images, and any
                           // other status keeps the image the reused view already had.
                           if(!Tools.isEmpty(item.assigment.getNeed())&& item.assigment.getNeed().equals("1")){
                               checkViewHolder.mImageStatus.setVisibility(View.VISIBLE);
                               /*------ 作业关闭 放弃 ---------*/
                               if(!Tools.isEmpty(item.assigment.getIsClose())&& item.assigment.getIsClose().equals("1")){
                                   checkViewHolder.mImageStatus.setImageResource(WORK_STATUS[3]);
                               }else{
                                   if(!Tools.isEmpty(item.assigment.getStatus())&&!item.assigment.getStatus().equals("0")) {
                                       if(item.assigment.getStatus().equals("1")){
                                           checkViewHolder.mImageStatus.setImageResource(WORK_STATUS[1]);
                                       }else if(item.assigment.getStatus().equals("2")){
                                           checkViewHolder.mImageStatus.setImageResource(WORK_STATUS[2]);
                                       }
                                   }else{
                                       checkViewHolder.mImageStatus.setImageResource(WORK_STATUS[0]);
                                   }
                               }

                           }else{
                               checkViewHolder.mImageStatus.setVisibility(View.GONE);
                           }
                           // These teacher-only views are hidden explicitly because the recycled
                           // view may last have been bound for a teacher row.
                           checkViewHolder.mWorkSettings.setVisibility(View.GONE);
                           checkViewHolder.mWorkUpdate.setVisibility(View.GONE);
                           checkViewHolder.mClassName.setVisibility(View.GONE);

                           break;
                       default:

                           // Same badge and status-image rules as the student case, repeated for
                           // identities other than 20 and 30.
                           checkViewHolder.mupdatestatus.setVisibility(View.GONE);
                           if(Tools.isEmpty(isClose)){
                               checkViewHolder.mupdatestatus.setVisibility(View.GONE);
                           }else if(isClose.equals("0")){
                               checkViewHolder.mupdatestatus.setVisibility(View.VISIBLE);
                               checkViewHolder.mupdatestatus.setText(R.string.update1);
                               checkViewHolder.mupdatestatus.setTextColor(context.getResources().getColor(R.color.update_red));
                               checkViewHolder.mupdatestatus.setBackgroundResource(R.drawable.update_work);
                           }else if(isClose.equals("1")){
                               checkViewHolder.mupdatestatus.setVisibility(View.VISIBLE);
                               checkViewHolder.mupdatestatus.setText(R.string.abandon);
                               checkViewHolder.mupdatestatus.setTextColor(context.getResources().getColor(R.color.abandon_work));
                               checkViewHolder.mupdatestatus.setBackgroundResource(R.drawable.abandon_work);
                           }
                           if(!Tools.isEmpty(item.assigment.getNeed())&& item.assigment.getNeed().equals("1")){
                               checkViewHolder.mImageStatus.setVisibility(View.VISIBLE);
                               /*------ 作业关闭 放弃 ---------*/
                               if(!Tools.isEmpty(item.assigment.getIsClose())&& item.assigment.getIsClose().equals("1")){
                                   checkViewHolder.mImageStatus.setImageResource(WORK_STATUS[3]);
                               }else{
                                   if(!Tools.isEmpty(item.assigment.getStatus())&&!item.assigment.getStatus().equals("0")) {
                                       if(item.assigment.getStatus().equals("1")){
                                           checkViewHolder.mImageStatus.setImageResource(WORK_STATUS[1]);
                                       }else if(item.assigment.getStatus().equals("2")){
                                           checkViewHolder.mImageStatus.setImageResource(WORK_STATUS[2]);
                                       }
                                   }else{
                                       checkViewHolder.mImageStatus.setImageResource(WORK_STATUS[0]);
                                   }
                               }

                           }else{
                               checkViewHolder.mImageStatus.setVisibility(View.GONE);
                           }
                           checkViewHolder.mWorkSettings.setVisibility(View.GONE);
                           checkViewHolder.mWorkUpdate.setVisibility(View.GONE);
                           checkViewHolder.mClassName.setVisibility(View.GONE);

                                break;

                   }
                   // Both times are joined as strings, so a null createTime or completeTime shows
                   // up as the text "null".
                   checkViewHolder.mCheckTime.setText("布置时间："+ item.assigment.getCreateTime());
                    checkViewHolder.mFinishTime.setText("结束时间：" +item.assigment.getCompleteTime());

                    break;
                default:
                    break;

        }

        // For a type of -1 nothing is inflated, so convertView may come back null.
        return convertView;
    }




    /**
     * One row of the flattened list: the work-row constructor leaves groupName null and the header
     * constructor leaves assigment null, so which field getView reads depends on type.
     */
    public class Item {
        /**
         * These values are also the view-type ids returned by getItemViewType, so they must stay 0
         * to getViewTypeCount minus 1.
         */
        public final static int ITEM = 0;
        public final static int SECTION = 1;
        public final static int FOOTER = 2;
        public int type;
        public HomeWorkContent assigment;
        private String groupName;


        public Item(int type, HomeWorkContent message) {
            this.type = type;
            this.assigment = message;
        }

        public Item(int type, String groupName) {
            this.type = type;
            this.groupName = groupName;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
           this.groupName= groupName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }


    /**
     * 设置颜色
     * @param status
     * @param contentViewHolder
     */
    private void settingTextColor(String status,ContentViewHolder contentViewHolder){
        // A null status gives all three texts the not-submitted color; any non-null status,
        // whatever its value, gives the checked name and content colors and the login button color
        // for the course name.
        if(status==null){
            contentViewHolder.mCourseName.setTextColor(context.getResources().getColor(R.color.homework_no_commit_textcolor));
            contentViewHolder.mAssigmentName.setTextColor(context.getResources().getColor(R.color.homework_no_commit_textcolor));
            contentViewHolder.mAssigmentSubObjDesc.setTextColor(context.getResources().getColor(R.color.homework_no_commit_textcolor));
        }else{
            contentViewHolder.mCourseName.setTextColor(context.getResources().getColor(R.color.login_btn_color));
            contentViewHolder.mAssigmentName.setTextColor(context.getResources().getColor(R.color.homework_readover_name_textcolor));
            contentViewHolder.mAssigmentSubObjDesc.setTextColor(context.getResources().getColor(R.color.homework_readover_content_textcolor));
        }
    }
    /**********
     * 检查作业多个按钮弹框
     **********/
    class WorkButtonClick implements View.OnClickListener{
       /**
        * One listener class serves the row click, update and delete; onClick tells them apart by
        * the clicked view's id, so it only works on views with these ids.
        */
       private HomeWorkContent work;
        private Context context;
        /**
         * Kept as a field so the confirm callback, which runs later, can dismiss the dialog that
         * this click created.
         */
        private Dialog mDialog;
        public WorkButtonClick(Context context,HomeWorkContent work){
            this.context=context;
            this.work=work;
        }
        @Override
        public void onClick(View v) {
            // Every branch that navigates casts context to Activity, so the adapter must be built
            // with an Activity context.
            switch (v.getId()){
                case R.id.line_homework_item: //  item
                    if(work!=null)  {
                        Bundle bundle =new Bundle();
                        // In FOOTER mode the destination depends on identity: a teacher goes to
                        // the student list with the work id, name and need, and the class is added
                        // only when both its id and name are non-empty; everyone else gets the
                        // whole record serialized and is started for a result with request code
                        // 406.
                        if (tag==1){
                            String identity= ConfigUtils.getUserString(context.getApplicationContext(),"identity");
                            switch (Integer.parseInt(identity)){
                                case 20://老师id--20
                                    bundle.putString("workId", work.getId());
                                    bundle.putString("workName",work.getName());
                                    bundle.putString("need",work.getNeed());
                                    if(!Tools.isEmpty(work.getClassesName())&&!Tools.isEmpty(work.getClassesId())){
                                        bundle.putString("classId",work.getClassesId());
                                        bundle.putString("className",work.getClassesName());
                                    }
                                    ActivityHelper.jumpWithBundles((Activity) context,  HomeworkStudentListActivity.class, bundle, 1);
                                    break;
                                case 30://学生id--30
                                default:
                                    bundle.putSerializable("HomeWorkContent",work);
                                    ActivityHelper.jumpForResultWithValue((Activity) context,HomeWorkShowActivity.class,bundle,406,1);
                                    break;
                            }
                                    }else {
                            // Rows outside FOOTER mode pass getWorkId rather than getId, so the
                            // self-assessment screen receives a different id field than the
                            // teacher list does.
                            bundle.putString("workId", work.getWorkId());
                            ActivityHelper.jumpWithBundles((Activity) context, HomeWorkSelfAssessmentActivity.class, bundle, 1);
                                    }
                    }
                    break;

                case R.id.work_update:
                    updateWork(context,work);
                    break;
                case R.id.work_delete:
                    // A new dialog is built on every delete click; the request is sent only once
                    // the user confirms, and after the dialog is dismissed.
                    DialogEntity entity = new DialogEntity();
                    entity.setTitle("删除");
                    entity.setContent("确定删除该作业吗？");
                    entity.setConfirmCallback(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            deleteWork(context,work);
                        }
                    });
                    mDialog = DialogUtils.initConfirmDialog(context, entity);
                    mDialog.show();
                    break;
            }

        }
    }

    /**
     * Sends a GET with the stored access token and the work's id through the shared async client.
     * The only follow-up on success is telling CheckHomeworkActivity to refresh; other host
     * activities get no list update from this method.
     */
    private void deleteWork(final Context context, final HomeWorkContent work){
        String token=ConfigUtils.getString(context.getApplicationContext(),"access_token");
        String url= NewNetConfig.NewApiUrl.HOMEWORK_DELETE;
        RequestParams params =new RequestParams();
        params.add("access_token",token);
        params.add("id",work.getId());
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url,params,new AsyNewJsonResponseHandler(context, true, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                // 走到这里服务器已答成功（status 200）；result 是答复内容，不是状态
                if(context instanceof CheckHomeworkActivity){
                    ((CheckHomeworkActivity)context).refreshWorkList(work);
                }
            }
        });
    }


    /**
     * 作业更新
     * @param context
     * @param work
     */
    private void updateWork(Context context,HomeWorkContent work){
        // The key "homeworkContent" is spelled differently from the "HomeWorkContent" key used for
        // the show screen, so each receiving activity must read its own spelling.
        Bundle bundle =new Bundle();
        bundle. putSerializable("homeworkContent", work);
        ActivityHelper.jumpWithBundle((Activity) context, HomeWorkArrangementActivity.class, bundle, 1);


    }


    /**
     * Clears items and then regroups from scratch, so headers cannot be duplicated the way they
     * can when appending; notifyDataSetChanged must follow or the list keeps drawing stale
     * positions.
     */
    public void replaceAll(ArrayList<HomeWorkContent> contents){
        inflaterItems(contents, true);
        notifyDataSetChanged();
    }

    /**
     * Holder for SECTION rows, cached in the header view's tag.
     */
    static class TopViewHolader{
        TextView mAssigmentDate;
    }

    /**
     * Holder for ITEM rows; the time and date fields are not filled in by getView, only the fields
     * bound there change per row.
     */
    static class ContentViewHolder{
        TextView mCourseName; /*课程名称*/
        TextView mAssigmentSubObjDesc; /*完成描述*/
        TextView mAssigmentStatus; //作业状态
        TextView mAssigmentName; //作业名称
        TextView mAssigmentMSTime; //时间
        TextView mAssigmentDate; //时间
        View mAssigmentLine;
        RelativeLayout mItem;


    }

    /**
     * Holder for FOOTER rows; mItem takes the row click, while mWorkUpdate and mWorkDelete get
     * their own listeners only for teachers.
     */
    static class CheckViewHolder{

        TextView mCourseName,mCheckName,mCheckTime,mFinishTime,mClassName,mWorkUpdate,mWorkDelete,mupdatestatus;
        LinearLayout mWorkSettings;
        RelativeLayout mItem;
        ImageView mImageStatus;
    }


}
