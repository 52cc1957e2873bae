/*
 * Models published, unpublished and received views with codes 1 to 3. Each constant also carries a
 * fixed integer varValue; fromValue looks a constant up by its code.
 */
package net.ralrivel.project.megrez.dictionary;

public enum ReleaseReceiveTypeEnum {
    /*发布*/Release( 1 ,"已发布", 589827),
    /*未发布*/UnRelease( 2 ,"未发布", 589828),
    /*收到的*/Receive( 3 ,"收到的", 589829);

    private int value;
    private String label;
    /**
     * Per-constant integer set by the constructor and returned unchanged by getVarValue; it is
     * separate from the 1-to-3 code.
     */
    private int varValue;
    private ReleaseReceiveTypeEnum(int value,String label,int varValue){
        this.value=value;
        this.label=label;
        this.varValue=varValue;
    }
    /**
     * Codes other than 1, 2 or 3 return null.
     */
    public static ReleaseReceiveTypeEnum fromValue(int value){
        ReleaseReceiveTypeEnum rrte = null;
        switch (value){
            case 1:
                rrte = Release;
                break;
            case 2:
                rrte = UnRelease;
                break;
            case 3:
                rrte = Receive;
                break;
        }
        return rrte;
    }

    public int getValue() {
        return value;
    }

    public int getVarValue() {
        return varValue;
    }

}
