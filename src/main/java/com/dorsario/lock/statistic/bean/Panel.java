/*
 * Plain data holder for one statistics panel, filled from JSON by Gson through the @SerializedName
 * keys, which are capitalized and differ from the Java field names. A panel carries a title and a
 * count label, then optional sections: name/value statistics, hard-work ranking pairs, one
 * impression block with tags, main ranking rows, and a family block. The family block nests two
 * FamilyRank lists of RankList rows. Every type implements Serializable, so a whole panel can be
 * passed or stored as one object graph.
 */
package com.dorsario.lock.statistic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Panel implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized panels readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 6085348583709622985L;

    @SerializedName("Title")
    public String title;

    @SerializedName("CountBy")
    public String countBy;

    @SerializedName("StatisticPanel")
    public List<StatisticPanel> statisticPanel;

    /**
     * The JSON array under "HardworkPanel" is read directly as name/value pairs.
     */
    @SerializedName("HardworkPanel")
    public List<WorkhardRank> workPanel;

    /**
     * This is one ImagePanel object, not a list, despite the plural field name.
     */
    @SerializedName("ImagePanel")
    public ImagePanel imagePanels;

    @SerializedName("MainPanel")
    public List<MainPanel> mainPanels;

    @SerializedName("FamilyPanel")
    public FamilyPanel familyPanel;

    public class WorkPanel implements Serializable {
        private static final long serialVersionUID = 788430083641919793L;
        public List<WorkhardRank> workhardRanks;
    }

    //    统计面板
    public class StatisticPanel implements Serializable {
        private static final long serialVersionUID = -9138065295600933041L;

        @SerializedName("Name")
        public String name;

        @SerializedName("Value")
        public String value;
    }

    public class WorkhardRank implements Serializable {
        private static final long serialVersionUID = 788430083641919793L;

        @SerializedName("Name")
        public String name;

        @SerializedName("Value")
        public String value;
    }

    //    印象面板
    public class ImagePanel implements Serializable {
        private static final long serialVersionUID = 8466024585102334495L;

        @SerializedName("ImageTitle")
        public String imageTitle;

        @SerializedName("ImageSummary")
        public String imageSummary;

        @SerializedName("ImageTags")
        public List<ImageTag> tags;

        @SerializedName("ImageMoreTitle")
        public String imageMoreTitle;

        @SerializedName("ImageH5Url")
        public String imageH5Url;
    }

    public class ImageTag implements Serializable {
        private static final long serialVersionUID = -2524343228079636509L;

        @SerializedName("Comment")
        public String comment;

        @SerializedName("TagName")
        public String tagName;

        @SerializedName("PicFileUrl")
        public String picFileUrl;
    }

    //    主面板

    public class MainPanel implements Serializable {
        private static final long serialVersionUID = -8239557818705918178L;

        @SerializedName("Rank")
        public String rank;

        @SerializedName("Value")
        public String value;

        @SerializedName("SubTitle")
        public String subTitle;
    }

//    家庭面板

    public class FamilyRank implements Serializable {
        private static final long serialVersionUID = -5384583958074680084L;

        @SerializedName("RankName")
        public String rankName;

        /**
         * Unlike the other "Value" keys, which hold strings, this one holds a list of ranking
         * rows.
         */
        @SerializedName("Value")
        public List<RankList> rankList;
    }

    public class RankList implements Serializable {
        private static final long serialVersionUID = 6768255403291748006L;

        @SerializedName("RankNo")
        public String rankNo;

        @SerializedName("NickName")
        public String userNick;

        /**
         * The JSON "Comment" text lands in tagName, and "PicFileUrl" in the next field lands in
         * picUrl.
         */
        @SerializedName("Comment")
        public String tagName;

        @SerializedName("PicFileUrl")
        public String picUrl;
    }

    public class FamilyPanel implements Serializable {
        private static final long serialVersionUID = 3364667660905808895L;

        @SerializedName("HardworkRank")
        public FamilyRank workHardRank;

        /**
         * The JSON "ActivityRank" block is stored in passHardRank, and the key above,
         * "HardworkRank", is stored in workHardRank.
         */
        @SerializedName("ActivityRank")
        public FamilyRank passHardRank;

        /**
         * Inside the family block, "RankName" supplies the block's overall heading.
         */
        @SerializedName("RankName")
        public String familyTitle;
    }
}
