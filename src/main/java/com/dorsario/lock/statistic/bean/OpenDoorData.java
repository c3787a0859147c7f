package com.dorsario.lock.statistic.bean;

import java.util.List;

/**
 * One row of the pass-statistics list: the panel of the given type, taken from a Panel.
 */
public class OpenDoorData {

    public enum OpenDoorDataType {
        OPEN_DOOR_MAIN_PANEL,
        OPEN_DOOR_IMAGE_PANEL,
        OPEN_DOOR_STATISTIC_PANEL,
        OPEN_DOOR_FAMILAY_PANEL,
        OPEN_DOOR_WORK_PANEL
    }

    public OpenDoorDataType type;
    public List<Panel.MainPanel> mainPanels;
    public Panel.ImagePanel imagePanels;
    public List<Panel.StatisticPanel> statisticPanels;
    public Panel.FamilyPanel familyPanel;
    public List<Panel.WorkhardRank> workPanel;
}
