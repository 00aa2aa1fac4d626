package com.huawei.PEPlayerInterface;

/** DOLBY Daa dialog enhancement. */
public class PEDolbyDaaDialogEnhancement {
    /** Dialog enhancement off. */
    public static final int PE_DOLBY_DAA_DIALOG_ENHANCEMENT_OFF     = 0;
    /** Dialog enhancement default. */
    public static final int PE_DOLBY_DAA_DIALOG_ENHANCEMENT_DEFAULT = 1;
    /** Dialog enhancement medium. */
    public static final int PE_DOLBY_DAA_DIALOG_ENHANCEMENT_MEDIUM  = 2;
    /** Dialog enhancement high. */
    public static final int PE_DOLBY_DAA_DIALOG_ENHANCEMENT_HIGH    = 3;
}
