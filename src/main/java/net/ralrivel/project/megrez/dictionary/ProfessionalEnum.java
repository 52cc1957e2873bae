/*
 * Lists eleven industry categories with codes 1 to 11, each with a Chinese label. fromValue maps a
 * stored code to its constant and getLabel gives its text; this lookup never yields null.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 专业情况
 */
public enum  ProfessionalEnum {
    IT(1,"计算机/互联网/通信/电子"),
    Money(2,"会计/金融/银行/保险"),
    Commerce(3,"贸易/消费/制造/营运"),
    Medical(4,"制药/医疗"),
    Ad(5,"广告/媒体"),
    Building(6,"房地产/建筑"),
    Edu(7,"专业服务/教育/培训"),
    Services(8,"服务业"),
    Logistics(9,"物流/运输"),
    Energy(10,"能源/原材料"),
    Org(11,"政府/非盈利机构/其他");
    private int value;
    private String label;
    private ProfessionalEnum(int value,String label){
        this.value=value;
        this.label=label;
    }
    /**
     * Starts from IT and keeps it when no case matches, so out-of-range codes such as 0 or 12 fall
     * back to IT instead of null; codes 1 to 11 each select their own constant.
     */
    public static ProfessionalEnum fromValue(int value){
        ProfessionalEnum pe = IT;
        switch (value){
            case 1:
                pe = IT;
                break;
            case 2:
                pe = Money;
                break;
            case 3:
                pe = Commerce;
                break;
            case 4:
                pe = Medical;
                break;
            case 5:
                pe = Ad;
                break;
            case 6:
                pe = Building;
                break;
            case 7:
                pe = Edu;
                break;
            case 8:
                pe = Services;
                break;
            case 9:
                pe = Logistics;
                break;
            case 10:
                pe = Energy;
                break;
            case 11:
                pe = Org;
                break;
        }
        return pe;
    }

    public String getLabel() {
        return label;
    }
}
