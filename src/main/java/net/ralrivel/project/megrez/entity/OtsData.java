package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class OtsData extends CommonEntity implements Serializable {

    private static final long serialVersionUID = 5795606716756171458L;

    private String answerPaperRecordId;

    private String arrangementId;

    private String currentStatus;

    private boolean delayPapersAutoGradePolicy;

    private OtsPaper paper = new OtsPaper();

    private int paperLayoutMode;

    private int paperOrder;

    private int paperTime;

    private String realpath;

    private String resourcePackageId;

    private boolean startPaperResponse;

    private String studentTestActivityScoreId;

    private String tenant;

    private boolean timeLimitEnabled;

    private int useTime;

    /**
     * @return the answerPaperRecordId
     */
    public String getAnswerPaperRecordId() {
        return answerPaperRecordId;
    }

    /**
     * @return the arrangementId
     */
    public String getArrangementId() {
        return arrangementId;
    }

    /**
     * @return the currentStatus
     */
    public String getCurrentStatus() {
        return currentStatus;
    }

    /**
     * @return the paper
     */
    public OtsPaper getPaper() {
        return paper;
    }

    /**
     * @return the paperLayoutMode
     */
    public int getPaperLayoutMode() {
        return paperLayoutMode;
    }

    /**
     * @return the paperOrder
     */
    public int getPaperOrder() {
        return paperOrder;
    }

    /**
     * @return the paperTime
     */
    public int getPaperTime() {
        return paperTime;
    }

    /**
     * @return the realpath
     */
    public String getRealpath() {
        return realpath;
    }

    /**
     * @return the resourcePackageId
     */
    public String getResourcePackageId() {
        return resourcePackageId;
    }

    /**
     * @return the studentTestActivityScoreId
     */
    public String getStudentTestActivityScoreId() {
        return studentTestActivityScoreId;
    }

    /**
     * @return the tenant
     */
    public String getTenant() {
        return tenant;
    }

    /**
     * @return the useTime
     */
    public int getUseTime() {
        return useTime;
    }

    /**
     * @return the delayPapersAutoGradePolicy
     */
    public boolean isDelayPapersAutoGradePolicy() {
        return delayPapersAutoGradePolicy;
    }

    /**
     * @return the startPaperResponse
     */
    public boolean isStartPaperResponse() {
        return startPaperResponse;
    }

    /**
     * @return the timeLimitEnabled
     */
    public boolean isTimeLimitEnabled() {
        return timeLimitEnabled;
    }

    /**
     * @param answerPaperRecordId
     *            the answerPaperRecordId to set
     */
    public void setAnswerPaperRecordId(String answerPaperRecordId) {
        this.answerPaperRecordId = answerPaperRecordId;
    }

    /**
     * @param arrangementId
     *            the arrangementId to set
     */
    public void setArrangementId(String arrangementId) {
        this.arrangementId = arrangementId;
    }

    /**
     * @param currentStatus
     *            the currentStatus to set
     */
    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * @param delayPapersAutoGradePolicy
     *            the delayPapersAutoGradePolicy to set
     */
    public void setDelayPapersAutoGradePolicy(boolean delayPapersAutoGradePolicy) {
        this.delayPapersAutoGradePolicy = delayPapersAutoGradePolicy;
    }

    /**
     * @param paper
     *            the paper to set
     */
    public void setPaper(OtsPaper paper) {
        this.paper = paper;
    }

    /**
     * @param paperLayoutMode
     *            the paperLayoutMode to set
     */
    public void setPaperLayoutMode(int paperLayoutMode) {
        this.paperLayoutMode = paperLayoutMode;
    }

    /**
     * @param paperOrder
     *            the paperOrder to set
     */
    public void setPaperOrder(int paperOrder) {
        this.paperOrder = paperOrder;
    }

    /**
     * @param paperTime
     *            the paperTime to set
     */
    public void setPaperTime(int paperTime) {
        this.paperTime = paperTime;
    }

    /**
     * @param realpath
     *            the realpath to set
     */
    public void setRealpath(String realpath) {
        this.realpath = realpath;
    }

    /**
     * @param resourcePackageId
     *            the resourcePackageId to set
     */
    public void setResourcePackageId(String resourcePackageId) {
        this.resourcePackageId = resourcePackageId;
    }

    /**
     * @param startPaperResponse
     *            the startPaperResponse to set
     */
    public void setStartPaperResponse(boolean startPaperResponse) {
        this.startPaperResponse = startPaperResponse;
    }

    /**
     * @param studentTestActivityScoreId
     *            the studentTestActivityScoreId to set
     */
    public void setStudentTestActivityScoreId(String studentTestActivityScoreId) {
        this.studentTestActivityScoreId = studentTestActivityScoreId;
    }

    /**
     * @param tenant
     *            the tenant to set
     */
    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    /**
     * @param timeLimitEnabled
     *            the timeLimitEnabled to set
     */
    public void setTimeLimitEnabled(boolean timeLimitEnabled) {
        this.timeLimitEnabled = timeLimitEnabled;
    }

    /**
     * @param useTime
     *            the useTime to set
     */
    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}
