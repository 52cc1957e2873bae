/*
 * Collects the result of a receiver selection as seven separate lists of selection entries:
 * receiveOrgList, receiveTeamList and receiveUserList, receiveInvertOrgList and
 * receiveInvertUserList, and tempReceiveTeamList and tempReceiveUserList. Every list is stored and
 * returned by reference, with no copying, merging or replacing of null, so reading a list that was
 * never set gives null. The class keeps no link between the lists; any rule about how they combine
 * lies with the code that fills and reads them.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseReceiverResultEntity implements Serializable {
    
    /**
     * Held apart from receiveOrgList. Nothing here checks that an entry is not also in the plain
     * organisation list, and nothing removes duplicates within a list.
     */
    private ArrayList<NoticeChooseReceiverEntity> receiveInvertOrgList;
    
    private ArrayList<NoticeChooseReceiverEntity> receiveInvertUserList;
    
    private ArrayList<NoticeChooseReceiverEntity> receiveOrgList;
    
    private ArrayList<NoticeChooseReceiverEntity> receiveTeamList;
    
    private ArrayList<NoticeChooseReceiverEntity> receiveUserList;
    
    /**
     * The temp lists are independent fields. Setting receiveTeamList does not touch
     * tempReceiveTeamList, and setting tempReceiveTeamList does not touch receiveTeamList; the
     * same holds for the two user lists.
     */
    private ArrayList<NoticeChooseReceiverEntity> tempReceiveTeamList;
    
    private ArrayList<NoticeChooseReceiverEntity> tempReceiveUserList;
    
    /**
     * 返回 receiveInvertOrgList.
     * 
     * @return receiveInvertOrgList.
     */
    public ArrayList<NoticeChooseReceiverEntity> getReceiveInvertOrgList() {
        return receiveInvertOrgList;
    }
    
    /**
     * 返回 receiveInvertUserList.
     * 
     * @return receiveInvertUserList.
     */
    public ArrayList<NoticeChooseReceiverEntity> getReceiveInvertUserList() {
        return receiveInvertUserList;
    }
    
    /**
     * 返回 receiveOrgList.
     * 
     * @return receiveOrgList.
     */
    public ArrayList<NoticeChooseReceiverEntity> getReceiveOrgList() {
        return receiveOrgList;
    }
    
    /**
     * 返回 receiveTeamList.
     * 
     * @return receiveTeamList.
     */
    public ArrayList<NoticeChooseReceiverEntity> getReceiveTeamList() {
        return receiveTeamList;
    }
    
    /**
     * 返回 receiveUserList.
     * 
     * @return receiveUserList.
     */
    public ArrayList<NoticeChooseReceiverEntity> getReceiveUserList() {
        return receiveUserList;
    }
    
    /**
     * 返回 tempReceiveTeamList.
     * 
     * @return tempReceiveTeamList.
     */
    public ArrayList<NoticeChooseReceiverEntity> getTempReceiveTeamList() {
        return tempReceiveTeamList;
    }
    
    /**
     * 返回 tempReceiveUserList.
     * 
     * @return tempReceiveUserList.
     */
    public ArrayList<NoticeChooseReceiverEntity> getTempReceiveUserList() {
        return tempReceiveUserList;
    }
    
    /**
     * @param receiveInvertOrgList  receiveInvertOrgList.
     */
    public void setReceiveInvertOrgList(ArrayList<NoticeChooseReceiverEntity> receiveInvertOrgList) {
        // Stores the list as given. Passing null clears it, and a later read then returns null
        // rather than an empty list.
        this.receiveInvertOrgList = receiveInvertOrgList;
    }
    
    /**
     * @param receiveInvertUserList  receiveInvertUserList.
     */
    public void setReceiveInvertUserList(ArrayList<NoticeChooseReceiverEntity> receiveInvertUserList) {
        this.receiveInvertUserList = receiveInvertUserList;
    }
    
    /**
     * @param receiveOrgList  receiveOrgList.
     */
    public void setReceiveOrgList(ArrayList<NoticeChooseReceiverEntity> receiveOrgList) {
        this.receiveOrgList = receiveOrgList;
    }
    
    /**
     * @param receiveTeamList  receiveTeamList.
     */
    public void setReceiveTeamList(ArrayList<NoticeChooseReceiverEntity> receiveTeamList) {
        this.receiveTeamList = receiveTeamList;
    }
    
    /**
     * @param receiveUserList  receiveUserList.
     */
    public void setReceiveUserList(ArrayList<NoticeChooseReceiverEntity> receiveUserList) {
        this.receiveUserList = receiveUserList;
    }
    
    /**
     * @param tempReceiveTeamList  tempReceiveTeamList.
     */
    public void setTempReceiveTeamList(ArrayList<NoticeChooseReceiverEntity> tempReceiveTeamList) {
        this.tempReceiveTeamList = tempReceiveTeamList;
    }
    
    /**
     * @param tempReceiveUserList  tempReceiveUserList.
     */
    public void setTempReceiveUserList(ArrayList<NoticeChooseReceiverEntity> tempReceiveUserList) {
        this.tempReceiveUserList = tempReceiveUserList;
    }
    
}
