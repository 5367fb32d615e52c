/*
 * Serializable node of a contact tree. Each node carries one role name (director, section chief,
 * chairman or officer), an image url, employee and friend flags, and its child nodes in data.
 * JsonToEntity fills a four-level tree from JSON. The top node gets root and each lower level gets
 * its own role field. city, userId, friendUserId, friendName and groupId are set only through
 * their setters.
 */
package com.pelmemex.mobile.reps_mobile_android.activity.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBean implements Serializable {

    private String city;

    /**
     * Filled at the first level from the lowercase "director" key.
     */
    private String Director;

    private String sectionChief;

    private String chairman;

    private String officer;

    private String userId;

    private String imageUrl;

    private boolean isEmployee;


    private String friendUserId;

    private String friendName;

    private boolean isFriend;

    private String groupId;

    /**
     * Set only on the top node by JsonToEntity.
     */
    private String root;

    /**
     * Child nodes one level down. JsonToEntity leaves this null on the top node and on first-level
     * nodes when their array is empty, but sets an empty list on section-chief and chairman nodes.
     */
    private List<ContactBean> data;


    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDirector() {
        return Director;
    }

    public void setDirector(String director) {
        Director = director;
    }


    public String getSectionChief() {
        return sectionChief;
    }

    public void setSectionChief(String sectionChief) {
        this.sectionChief = sectionChief;
    }

    public String getChairman() {
        return chairman;
    }

    public void setChairman(String chairman) {
        this.chairman = chairman;
    }

    public String getOfficer() {
        return officer;
    }

    public void setOfficer(String officer) {
        this.officer = officer;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean friend) {
        isFriend = friend;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isEmployee() {
        return isEmployee;
    }

    public void setIsEmployee(boolean employee) {
        isEmployee = employee;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public List<ContactBean> getData() {
        return data;
    }

    public void setData(List<ContactBean> data) {
        this.data = data;
    }

    /**
     * Builds a new bean from a four-level JSON tree and never reads or changes this instance.
     * Every node needs imageUrl, isEmployee and isFriend, and every level above officer also needs
     * data. A missing key raises JSONException, and null is returned.
     */
    public ContactBean JsonToEntity(String json) {
        ContactBean contactBean = new ContactBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String root = jsonObject.getString("root");
            contactBean.setRoot(root);
            contactBean.setImageUrl(jsonObject.getString("imageUrl"));
            contactBean.setIsEmployee(jsonObject.getBoolean("isEmployee"));
            contactBean.setIsFriend(jsonObject.getBoolean("isFriend"));

            // Array of first-level nodes, each read for director, image url and both flags.
            JSONArray data = jsonObject.getJSONArray("data");
            List<ContactBean> listDepartMent = new ArrayList<ContactBean>();
            if (data != null && data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                    ContactBean departmentBean = new ContactBean();
                    JSONObject object = data.getJSONObject(i);
                    departmentBean.setDirector(object.getString("director"));
                    departmentBean.setImageUrl(object.getString("imageUrl"));
                    departmentBean.setIsEmployee(object.getBoolean("isEmployee"));
                    departmentBean.setIsFriend(object.getBoolean("isFriend"));

                    List<ContactBean> listceo = new ArrayList<ContactBean>();
                    JSONArray dataTwo = object.getJSONArray("data");
                    if (dataTwo != null && dataTwo.length() != 0) {
                        for (int j = 0; j < dataTwo.length(); j++) {
                            ContactBean ceoBean = new ContactBean();
                            JSONObject objectCeo = dataTwo.getJSONObject(j);
                            // The JSON key is all lowercase, while the field is sectionChief.
                            ceoBean.setSectionChief(objectCeo.getString("sectionchief"));
                            ceoBean.setImageUrl(objectCeo.getString("imageUrl"));
                            ceoBean.setIsEmployee(objectCeo.getBoolean("isEmployee"));
                            ceoBean.setIsFriend(objectCeo.getBoolean("isFriend"));

                            JSONArray dataThree = objectCeo.getJSONArray("data");
                            List<ContactBean> listchairman = new ArrayList<ContactBean>();
                            if (dataThree != null && dataThree.length() != 0) {
                                for (int m = 0; m < dataThree.length(); m++) {
                                    ContactBean chairmanBean = new ContactBean();
                                    JSONObject objectchairman = dataThree.getJSONObject(m);
                                    chairmanBean.setChairman(objectchairman.getString("chairman"));
                                    chairmanBean.setImageUrl(objectchairman.getString("imageUrl"));
                                    chairmanBean.setIsEmployee(objectchairman.getBoolean("isEmployee"));
                                    chairmanBean.setIsFriend(objectchairman.getBoolean("isFriend"));

                                    JSONArray dataListmain = objectchairman.getJSONArray("data");
                                    List<ContactBean> list = new ArrayList<ContactBean>();
                                    // Officer nodes are leaves: their "data" key is never read and
                                    // their data stays null.
                                    if (dataListmain != null && dataListmain.length() != 0) {
                                        for (int n = 0; n < dataListmain.length(); n++) {
                                            ContactBean bean = new ContactBean();
                                            JSONObject objectMain = dataListmain.getJSONObject(n);
                                            bean.setOfficer(objectMain.getString("officer"));
                                            bean.setImageUrl(objectMain.getString("imageUrl"));
                                            bean.setIsFriend(objectMain.getBoolean("isFriend"));
                                            bean.setIsEmployee(objectMain.getBoolean("isEmployee"));
                                            list.add(bean);
                                        }
                                    }
                                    // Set even when the array is empty, so a chairman with no
                                    // officers gets an empty list, not null.
                                    chairmanBean.setData(list);
                                    listchairman.add(chairmanBean);
                                }
                            }
                            ceoBean.setData(listchairman);
                            listceo.add(ceoBean);
                        }

                        // Set only inside the size check, so a first-level node with an empty
                        // array keeps data null.
                        departmentBean.setData(listceo);
                    }
                    listDepartMent.add(departmentBean);
                }
                // Set only for a non-empty array, so a top node with no children keeps data null.
                contactBean.setData(listDepartMent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return contactBean;
    }
}
