/*
 * Holds a user profile, read from JSON by Gson or built from a stored DBUser row, with the nested
 * BaseInfoBean for personal details. Getters turn null strings into "" and a null label list into
 * an empty one, so formatLabels and getUserLabels iterate without checks. Both classes are
 * Parcelable, and each writeToParcel must list fields in the same order the matching Parcel
 * constructor reads them.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.user.integral.bean.UserLabelBean;

import java.util.ArrayList;
import java.util.List;

public class UserInfoBean implements Parcelable {

    public UserInfoBean() {
    }

    @SerializedName("BaseInfo")
    public BaseInfoBean BaseInfo;
    @SerializedName("Signature")
    private String Signature;
    @SerializedName("PhotoUrl")
    private String PhotoUrl;
    /**
     * Starts non-null because the Parcel constructor fills this existing list in place; Gson or
     * setLabels may still replace it with null.
     */
    @SerializedName("Labels")
    private List<String> Labels = new ArrayList<>();

    @SerializedName("Score")
    public int Score;

    /**
     * Joins labels with commas: for ["a", "b"] the builder holds "a,b," and cutting the last
     * character gives "a,b", while an empty list gives "".
     */
    public String formatLabels() {
        StringBuilder sb = new StringBuilder();
        for (String label : getLabels()) {
            sb.append(label);
            sb.append(",");
        }
        if (TextUtils.isEmpty(sb.toString().trim())) {
            return "";
        } else {
            return sb.toString().substring(0, sb.length() - 1);
        }
    }

    /**
     * Personal details: string getters return "" for null fields, while Age, Sex and Score default
     * to 0.
     */
    public static class BaseInfoBean implements Parcelable {
        @SerializedName("Name")
        private String name;
        @SerializedName("BirthDate")
        private String BirthDate;
        @SerializedName("Blood")
        private String Blood;
        @SerializedName("Job")
        private String Job;
        @SerializedName("NickName")
        private String NickName;
        @SerializedName("Age")
        private int Age;
        @SerializedName("Constellation")
        private String Constellation;
        @SerializedName("Sex")
        private int Sex;
        @SerializedName("Score")
        public int Score;


        public static Parcelable.Creator<BaseInfoBean> getCREATOR() {
            return CREATOR;
        }

        public String getNickName() {
            return NickName == null ? "" : NickName;
        }

        public String getBirthDate() {
            return BirthDate == null ? "" : BirthDate;
        }

        public String getBlood() {
            return Blood == null ? "" : Blood;
        }

        public String getJob() {
            return Job == null ? "" : Job;
        }

        public String getConstellation() {
            return Constellation == null ? "" : Constellation;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public int getAge() {
            return Age;
        }

        public int getSex() {
            return Sex;
        }


        public void setBirthDate(String BirthDate) {
            this.BirthDate = BirthDate;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBlood(String Blood) {
            this.Blood = Blood;
        }

        public void setJob(String Job) {
            this.Job = Job;
        }

        public void setConstellation(String Constellation) {
            this.Constellation = Constellation;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public void setAge(int Age) {
            this.Age = Age;
        }

        public void setSex(int Sex) {
            this.Sex = Sex;
        }

        public int getScore() {
            return Score;
        }

        public void setScore(int Score) {
            this.Score = Score;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here is the contract with the Parcel constructor: name, BirthDate, Blood, Job,
         * NickName, Age, Constellation, Sex, Score.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.BirthDate);
            dest.writeString(this.Blood);
            dest.writeString(this.Job);
            dest.writeString(this.NickName);
            dest.writeInt(this.Age);
            dest.writeString(this.Constellation);
            dest.writeInt(this.Sex);
            dest.writeInt(this.Score);
        }

        public BaseInfoBean() {
        }

        /**
         * Reads in the order writeToParcel writes, so a field added to one side must go at the
         * same position in the other.
         */
        protected BaseInfoBean(Parcel in) {
            this.name = in.readString();
            this.BirthDate = in.readString();
            this.Blood = in.readString();
            this.Job = in.readString();
            this.NickName = in.readString();
            this.Age = in.readInt();
            this.Constellation = in.readString();
            this.Sex = in.readInt();
            this.Score = in.readInt();
        }

        public static final Parcelable.Creator<BaseInfoBean> CREATOR = new BaseInfoBeanCreator();
    }

    public BaseInfoBean getBaseInfo() {
        return BaseInfo;
    }

    /**
     * A null Labels yields a fresh empty list, so adding to the returned list then leaves the bean
     * unchanged.
     */
    public List<String> getLabels() {
        return Labels == null ? new ArrayList<>() : Labels;
    }

    public String getLargePhotoUrl() {
        try {
            // drop the two characters before the extension to get the full-size image
            int index = PhotoUrl.lastIndexOf(".");
            // For "x/head_s.jpg" the index points at ".jpg"; cutting at index - 2 drops "_s" and
            // returns "x/head.jpg".
            String proleft = PhotoUrl.substring(0, index - 2);
            String prolen = PhotoUrl.substring(index, PhotoUrl.length());
            return proleft + prolen;
        } catch (Exception e) {
            // Reached for a null URL, which gives "", or when the dot is missing or at position 0
            // or 1, where substring gets a negative end and throws, so the URL is returned
            // unchanged.
            if (PhotoUrl == null) {
                return "";
            } else {
                return PhotoUrl;
            }
        }
    }

    public String getSignature() {
        return Signature == null ? "" : Signature;
    }

    /**
     * Returns the stored URL as is; getLargePhotoUrl derives the larger variant from the same
     * value.
     */
    public String getSmallPhotoUrl() {
        return PhotoUrl == null ? "" : PhotoUrl;
    }

    public String getPhotoUrl() {
        return PhotoUrl == null ? "" : PhotoUrl;
    }

    public int getScore() {
        return Score;
    }

    public void setBaseInfo(BaseInfoBean BaseInfo) {
        this.BaseInfo = BaseInfo;
    }

    public void setLabels(List<String> Labels) {
        this.Labels = Labels;
    }

    public void setSignature(String signature) {
        this.Signature = signature;
    }

    public void setPhotoUrl(String PhotoUrl) {
        this.PhotoUrl = PhotoUrl;
    }

    public void setScore(int Score) {
        this.Score = Score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseInfo is written as a nested Parcelable, so a null value round-trips as null.
        dest.writeParcelable(this.BaseInfo, flags);
        dest.writeString(this.Signature);
        dest.writeString(this.PhotoUrl);
        dest.writeStringList(this.Labels);

    }

    /**
     * Maps a stored user row onto this bean; labels are kept there as a JSON string array and
     * parsed back here, gender becomes Sex, and Score stays 0.
     */
    public UserInfoBean(DBUser dBuser) {
        setPhotoUrl(dBuser.getAvatar());
        // The token supplies List<String> as the target type; if parsing yields null, getLabels
        // still returns an empty list.
        setLabels(GsonHolder.getDefault().fromJson(dBuser.getLabels(), new LabelListTypeToken(this).getType()));
        setSignature(dBuser.getSignature());
        BaseInfo = new BaseInfoBean();
        BaseInfo.setConstellation(dBuser.getConstellation());
        BaseInfo.setJob(dBuser.getJob());
        BaseInfo.setBirthDate(dBuser.getBirthDate());
        BaseInfo.setAge(dBuser.getAge());
        BaseInfo.setBlood(dBuser.getBlood());
        BaseInfo.setName(dBuser.getName());
        BaseInfo.setNickName(dBuser.getNickName());
        BaseInfo.setSex(dBuser.getGender());
    }

    protected UserInfoBean(Parcel in) {
        // BaseInfoBean's class loader is passed so the parcel can find its CREATOR.
        this.BaseInfo = in.readParcelable(BaseInfoBean.class.getClassLoader());
        this.Signature = in.readString();
        this.PhotoUrl = in.readString();
        // Fills the list created by the field initializer, which runs before this constructor
        // body.
        in.readStringList(this.Labels);
    }


    public static final Parcelable.Creator<UserInfoBean> CREATOR = new UserInfoBeanCreator();

    /**
     * Wraps each label in a UserLabelBean with only labelName set, keeping the label order.
     */
    public List<UserLabelBean> getUserLabels() {
        List<UserLabelBean> list = new ArrayList<>();
        List<String> labels = getLabels();
        for (int i = 0; i < labels.size(); i++) {
            UserLabelBean bean = new UserLabelBean();
            bean.labelName = labels.get(i);
            list.add(bean);
        }
        return list;
    }
}
