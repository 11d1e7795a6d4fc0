/*
 * Decides whether the running device belongs to one of several hard-coded model lists by comparing
 * each list against `android.os.Build.MODEL`. Each list predicate passes its names to the varargs
 * `isModel`, which tests them one at a time with the single-name `isModel`; that match is exact
 * but ignores case. `useSystemTimeTick` also does a case-sensitive substring test, and `isYunOS`
 * checks `Build.DEVICE` instead. No mutable state is kept, so the predicates can be called in any
 * order; each call reads the `Build` fields again.
 */
package com.melsarel.library.entity;

import android.os.Build;

public class Models {

	/**
	 * The values below are matched against `Build.MODEL`. In `isModel` the comparison ignores
	 * case, so the casing of a value only matters where it is passed to `isContainsModel`.
	 */
	public static final String T3000 = "T3000";
	public static final String HTCT328d = "HTC T328d";
	public static final String HTCX720d = "HTC X720d";
	public static final String HUAWEIC8813 = "HUAWEI C8813";
	public static final String HUAWEIC8812 = "HUAWEI C8812";
	public static final String HUAWEIC8817L = "HUAWEI C8817L";
	public static final String HUAWEIC8815 = "HUAWEI C8815";
	public static final String HTCT528d = "HTC T528d";
	public static final String HUAWEIA199 = "HUAWEI A199";
	public static final String HTCT802d = "HTC 802d";
	public static final String ZTE_V880 = "ZTE v880";
	public static final String ZTE_U880 = "ZTE u880";
	public static final String ZTE_U788 = "ZTE U788+";
	public static final String ZTE_U930 ="ZTE U930HD";
	public static final String ZTE_U950 = "ZTE U950";
	public static final String ZTE_N5 = "ZTE N5";
	public static final String SCHI929 = "SCH-i929";
	public static final String SCHI939D = "SCH-I939D";
	public static final String SCHI959 = "SCH-I959";
	public static final String GTI9152 = "GT-I9152";
	public static final String SCHI739 = "SCH-I739";
	public static final String SCHI779 = "SCH-I779";
	public static final String SCHI9308 = "SCH-I9308";
    public static final String SUMG9008V = "SM-G9008V";
    public static final String SUMN9008S = "SM-N9008S";
	public static final String SCHP709 = "SCH-P709";
	public static final String SCHI699I = "SCH-I699I";
	/**
	 * The trailing space is part of the value. `useSystemTimeTick` matches it as a substring, so a
	 * model of "HM 1S" contains it, while "HM1S" does not.
	 */
	public static final String HM = "HM ";
	public static final String ZTEN909 = "ZTE N909";
	public static final String ZTEN986 = "ZTE N986";
	public static final String NX503A = "NX503A";
	public static final String ZTEB880 = "ZTE B880";
	public static final String ZTEA880 = "ZTE A880";
	public static final String PHICOMM_I330V="i330v";
	public static final String EBEN_T7S="EBEN T7S";
	public static final String EBEN_T7="EBEN T7";
	public static final String EBEN_A2="EBEN A2";
	/**
	 * Short values such as "C800" or "5870" are matched exactly by `isModel`, so a model like
	 * "Coolpad 5870" does not match them.
	 */
	public static final String GIONEE_C800 = "C800";
	public static final String HSI630T = "HS-I630T";
	public static final String COOLPAD5890 = "Coolpad 5890";
	public static final String COOLPAD5860S = "5860S";
	public static final String COOLPAD5216S = "Coolpad 5216S";
	public static final String COOLPAD5870 = "5870";
	public static final String COOLPAD5910 = "5910";
    public static final String COOLPAD5952 = "Coolpad 5952";
    public static final String COOLPAD5109 = "Coolpad 5109";
	public static final String COOLPAD5930 = "Coolpad 5930";
	public static final String COOLPAD5879 = "Coolpad 5879";
	public static final String COOLPAD5891 = "Coolpad 5891";
	public static final String Coolpad5950 = "Coolpad 5950";
	public static final String COOLPAD5866 = "5866";
    public static final String COOLPAD5218S = "Coolpad 5218s";
	public static final String COOLPAD9190L = "Coolpad 9190L";
    public static final String COOLPAD8702D = "Coolpad 8702D";
	public static final String MOTOXT889 = "XT889";
	public static final String MOTOXT882 = "XT882";
	public static final String TCLJ210C = "TCL J210C";
	public static final String TCL_C993 = "TCL C993";
	public static final String GiONEEC700 = "C700";
	public static final String LenovoA580 = "Lenovo A580";
	public static final String LenovoS680 = "Lenovo S680";
	public static final String LenovoS870 = "LNV-Lenovo S870e";
	public static final String LenovoS560 = "Lenovo S560";
	public static final String SMN9002 = "SM-N9002";
	public static final String MEIZU355 = "M355";
	public static final String OBEEV10 = "OBEE V10";
	public static final String LENOVOS850E = "Lenovo S850e";
	public static final String LENOVOA700E = "Lenovo A700e";
	public static final String LENOVOA710E = "Lenovo A710e";
	public static final String DATANGS11 = "DATANG S11";
	public static final String HTCT329d = "HTC T329d";
	public static final String ZTEB2015 = "ZTE B2015";
	public static final String ZTEA2015 = "ZTE A2015";
	public static final String LESS_KNOWN_K69 = "k69";
	public static final String HUAWEIPLKCL00="PLK-CL00";
	public static final String HUAWEIY635="HUAWEI Y635-CL00";
	public static final String HUAWEIGRACL00="HUAWEI GRA-CL00";
	public static final String COOPPADNOTE3="8676-A01";
	public static final String HUAWEI5X="KIW-AL10";
	public static final String HUAWECL00="KIW-CL00";
	public static final String HUAWEI6PLUS="PE-CL00";
	public static final String HUAWEIRIOAL00="HUAWEI RIO-AL00";
	public static final String LetvX600 = "x600";
	public static final String MI2A = "MI 2A";
	public static final String GTN7102  ="GT-N7102";
	public static final String MI = "MI";
	public static final String MI1S = "MI 1S";
	public static final String MI2S = "MI 2S";
	public static final String MI2C = "MI2C";
	public static final String MI2SC = "MI 2SC";
	public static final String MI2 = "MI 2";
	public static final String MI3 = "MI 3";
	public static final String ZTEQ701C = "ZTE Q701C";
	public static final String ZTEQ519T = "ZTE Q519T";
	public static final String ZTEQ801L = "ZTE Q801L";
	public static final String VIVO_X5PRO_V  ="vivo X5Pro V";
	public static final String VIVO_X5V  ="vivo X5V";
	public static final String HUAWEIP6T00 ="HUAWEI P6-T00";
	public static final String HUAWEIP6C00 ="HUAWEI P6-C00";
	public static final String HSE936 = "HS-E936";
	public static final String ZTE_N880E = "ZTE N880E";
	public static final String ZTE_N880F = "ZTE N880F";
	public static final String HSE830 = "HS-E830";
	public static final String HSE912S = "HS-E912S";
	public static final String HSE930="HS-E930";
	public static final String ZTEU819 = "ZTE U819";
	public static final String HUAWEIP7L09 = "HUAWEI P7-L09";
	public static final String MX_T ="XM-T";
	public static final String ZTE_N900D ="ZTE N900D";
	public static final String HUAWEIMT7="HUAWEI MT7-CL00";
	public static final String HSEG906 = "HS-EG906";
	public static final String HSEG981 = "HS-EG981";
	public static final String LENOVO_A630E= "Lenovo A630e";
	public static final String LENOVO_S810T= "Lenovo S810t";
	public static final String LENOVO_A7600_F= "Lenovo A7600-F";
	public static final String HUAWEICHE1CL10 = "CHE1-CL10";
	public static final String HUAWEICHMCL00= "CHM-CL00";
	public static final String LENOVO_K50="Lenovo K50-t5";
	public static final String LNV_LENOVO_A630E="LNV-Lenovo A630e";
	public static final String LENOVO_A656= "Lenovo A656";
	public static final String ZTE_N970 ="ZTE N970";
	public static final String ZXY_ZTE_V6700 = "ZXY-ZTE_V6700";
	public static final String LENOVO_A770E = "Lenovo A770e";
	public static final String LENOVO_A360E = "Lenovo A360e";
	public static final String LENOVO_A820E = "Lenovo A820e";
	public static final String LENOVO_S820E = "Lenovo S820e";
	/**
	 * This differs from `LENOVO_S820E` only in case, so `isModel` treats the two the same.
	 */
	public static final String LENOVOS820E = "lenovo s820e";
	public static final String LENOVO_YOGA_TABLET_2_1050F = "YOGA Tablet 2-1050F";
	
	
	
	/**
	 * `equalsIgnoreCase` returns false for a null argument, so a null name never matches.
	 */
	public static boolean isModel(String model){
		return Build.MODEL.equalsIgnoreCase(model);
	}
	
	/**
	 * Unlike `isModel`, this is case-sensitive and matches anywhere in the model string. An empty
	 * argument always matches, and a null argument makes `String.contains` throw
	 * `NullPointerException`.
	 */
	public static boolean isContainsModel(String model){
		return Build.MODEL.contains(model);
	}
	
	/**
	 * Returns the raw `Build.MODEL` value with its case unchanged.
	 */
	public static String getDeviceModel(){
		return Build.MODEL;
	}
	
	/**
	 * Returns true at the first name that matches and false for an empty argument list.
	 */
	public static boolean isModel(String... models){
		boolean exist = false;
		for(String model:models){
			// A single `String` argument resolves to the non-varargs overload, so this is the
			// exact case-insensitive test and the method does not call itself.
			if (isModel(model)) {
				exist = true;
				break;
			}
		}
		return exist;
	}
	
	public static boolean homeNotSelectDesk(){
		 // The result is true when the model equals any listed name, ignoring case. The list
		 // includes `LENOVOS820E` but not `LENOVO_S820E`; because matching ignores case, both
		 // still match a model of "Lenovo S820e".
		 return isModel(COOLPAD5890,COOLPAD5870,COOLPAD5860S,Coolpad5950,COOLPAD5218S,COOLPAD5930,
					 COOLPAD5879,COOLPAD5891,COOLPAD5216S,COOLPAD8702D,
				MI1S,MI2S,MI2C,MI2SC,MI2,MI3,LenovoS870,MI2A,HUAWEIP7L09,
				 HUAWEI6PLUS,HUAWEIGRACL00,HUAWEIPLKCL00,HUAWECL00,HUAWEI5X,HUAWEIMT7,LetvX600,LENOVO_K50,
				 HUAWEIRIOAL00  ,ZTEA2015,LENOVOS820E,LESS_KNOWN_K69);
	}
	
	
	public static boolean isCrackClassNamesNotHarm(){
		// Several entries are string literals rather than constants, although they hold the same
		// text (for example "HUAWEI C8815" equals `HUAWEIC8815`). Editing such a constant will not
		// change this list, so edit both places.
		return isModel("HUAWEI C8815", "HTC 802d", "HUAWEI A199", SCHI929, 
				"GT-I9152","SCH-I699I", SCHI939D, Coolpad5950, 
				HUAWEIC8813, HUAWEIC8812, HUAWEIP6T00, HUAWEIP6C00, 
				LENOVO_A630E,"Coolpad 5930","Coolpad 5891",LENOVO_A770E,LENOVO_A820E);
	}
	/**
	 * Each of these single-model predicates calls the varargs `isModel` with one name, which
	 * resolves to the exact, case-insensitive test.
	 */
	public static boolean isCantStartCallActivity() {
		return isModel(COOLPAD5218S);
	}
	public static boolean isDevcieAdminActivity() {
		return isModel(COOLPAD5879);
	}
	
	public static boolean isCameraNotResult() {
		return isModel(HUAWEIP6T00);
		
	}
	
	
	public static boolean isEBEN(){
		return isModel(EBEN_A2,EBEN_T7,EBEN_T7S);
	}

	public static boolean isZTEU819(){
		return isModel(ZTEU819);
	}

	public static boolean isProgramManageNotShow(){
		return isModel(HSE912S);
	}
	
	/**
	 * `LENOVO_A630E` and `LNV_LENOVO_A630E` are different strings, so both forms of that model
	 * name are matched.
	 */
	public static boolean isSimCallSetting(){
		return isModel(LENOVO_S820E,LENOVO_A820E,LENOVO_A630E,LNV_LENOVO_A630E,LENOVO_A770E,ZTE_N900D,HSEG981);
	}
	
	
	
	
	public static boolean useSystemTimeTick(){
		// This is true when the model matches either name exactly, ignoring case, or when it
		// contains "HM " with that exact case and trailing space. For example, "hm 1s" fails the
		// substring test.
		return isModel(HUAWEIP6T00,COOLPAD5109) 
				|| isContainsModel(HM) ;
				
	}


	
	public static boolean delayCloseSysDialog(){
		// This list shares several models with `noTasksDialog` (for example `HUAWEIMT7` and
		// `HUAWEI6PLUS`), so such a device gets true from both predicates.
		return isModel(HUAWEIGRACL00,HUAWEICHE1CL10,HUAWEIMT7,HUAWEIY635,HUAWEI6PLUS,HUAWEICHMCL00,LENOVO_A7600_F,LENOVO_K50,COOPPADNOTE3,HUAWEI5X,SUMN9008S,SCHI959,SUMG9008V,HUAWEIC8817L,MX_T);
	}	
	public static boolean noTasksDialog(){
		return isModel(LENOVO_A7600_F,LENOVO_S810T,COOLPAD9190L,COOLPAD5952,HUAWEICHE1CL10,HUAWEICHMCL00,HUAWEIMT7,HUAWEIY635,HUAWEI6PLUS);
	}
	
	
	/**
	 * True only for the two ZTE models `ZTEB2015` and `ZTEA2015`. `ZTEA2015` also appears in
	 * `homeNotSelectDesk` and `isActiveAdminNeedBoot`.
	 */
	public static boolean usageOpsCheckBad(){
		return isModel(ZTEB2015,ZTEA2015);
	}
	
	/**
	 * Despite its name, this checks only the model string `LENOVO_K50` ("Lenovo K50-t5") and reads
	 * no API level from `Build.VERSION`.
	 */
	public static boolean isFakeLollipop(){
		return isModel(LENOVO_K50);
	}
	
	/**
	 * Matches the two vivo strings exactly, ignoring case. No SIM state is examined here.
	 */
	public static boolean noMobSettingIfNoSim(){
		return isModel(VIVO_X5V,VIVO_X5PRO_V);
	}
	
	public static boolean isActiveAdminNeedBoot(){
		return isModel(ZTEA2015);
	}
	
	
	/**
	 * Tests `Build.DEVICE`, not `Build.MODEL`. The check is a case-sensitive substring match, so
	 * any device name that contains "ali" anywhere returns true.
	 */
	public static boolean isYunOS(){
		return Build.DEVICE.contains("ali");
	}

}
