/*
 * Central table of asset locations. Static string fields and arrays name images, animations and
 * sounds by relative path. Display texts are set at class initialization by passing a key through
 * lookupText to an ImagePathResolver. Every field is assigned once, in declaration order, when the
 * class first initializes. The fields are public and not final, so any caller may reassign one and
 * every other reader sees the change. Arrays are shared instances, so writing an element also
 * changes it for all readers. Several arrays have matching lengths (four character entries, eleven
 * shop entries), so an index valid in one is valid in the others.
 */
package com.lanrario.g.spr.state;

import com.lanrario.spr.dialog.DialogImageMap;
import com.lanrario.spr.dialog.ImagePathResolver;

/**
 * Exposes only static members, and no shown code creates an instance.
 */
public final class AssetPaths {
    /**
     * Must stay above every lookupText initializer. Static fields initialize top to bottom, so a
     * lookup running before this assignment would call resolveImage on null and make class
     * initialization fail with an exception.
     */
    private static ImagePathResolver textProvider = new DialogImageMap();

    /**
     * Paths in this group sit under xpic/, while most later ones sit under dialog/, animate/ or
     * sound/. All are relative, and the root they resolve against is decided by the code that
     * loads them.
     */
    public static String mapBackground = "xpic/DT-beijing.jpg";
    public static String homeBackground = "xpic/ZJm.jpg";
    public static String resultBackdrop = "xpic/SL-diban.png";
    public static String shopBackground = "xpic/SC-beijing.jpg";
    public static String loseBackdrop = "xpic/SB-diban.png";
    public static String pauseBackdrop = "xpic/ZT-diban.png";
    public static String dialogFrame = "xpic/TY-dikuang1.png";
    /**
     * The only image path in this class with no folder prefix.
     */
    public static String studioLogo= "kuyou-logo.png";

    public static String mapNameBackground = "dialog/DT-dituming-di.png";
    public static String selectBallBackground = "dialog/DT-xuanzeqiu-di.png";
    public static String selectBall = "dialog/DT-xuanzeqiu.png";
    /**
     * A bare name with no folder or extension, unlike the paths around it.
     */
    public static String helpAnimationName = "help";

    /**
     * This array and backgroundImages2 hold two entries each, so an index of 0 or 1 is valid in
     * both.
     */
    public static String[] backgroundImages1 = { "xpic/BC-beijing1.jpg", "xpic/Green-beijing1.png" };
    public static String[] backgroundImages2 = { "xpic/BC-beijing2.png", "xpic/Green-beijing2.png" };

    public static String homeLogo = "dialog/ZJM-logo.png";
    public static String starCountBackground = "dialog/CJ-xinxinshu.png";
    public static String levelButton1 = "dialog/CJ-guanka-anniu1.png";
    public static String levelButton3 = "dialog/CJ-guanka-anniu3.png";
    public static String levelButton2 = "dialog/CJ-guanka-anniu2.png";
    public static String nextLevelButton = "dialog/SL-xiayiguan-anniu.png";

    public static String dataBar = "dialog/CJ-shuju-ditiao.png";

    public static String[] shopCoinImages = {
            "dialog/SC-linxia1.png", "dialog/SC-linxia2.png", "dialog/SC-linxia3.png", "dialog/SC-linxia4.png"
    };
    public static String lockImage = "dialog/DT-suo.png";
    public static String lockMarkImage = "dialog/SC-suo-biaozhi.png";
    public static String itemBackground = "dialog/SC-shangping-di.png";
    public static String gemIcon = "dialog/SC-zuanshi-icon.png";
    public static String coinIcon = "dialog/SC-linxia-icon.png";
    public static String itemDetailBackground = "dialog/SC-shangpingxiangqing-di.png";
    public static String itemIcon = "dialog/SC-daoju-icon.png";
    public static String pageTurnButton = "dialog/SC-fanye.png";

    public static String heroIcon = "dialog/SC-yingxiong-icon.png";
    public static String hotIcon = "dialog/SC-hot-icon.png";

    public static String heroAvatarBackground = "dialog/JS-yingxiongtouxiang-di.png";
    /**
     * Index 0 holds the same path here and in lockedRoleIcons, while indices 1 to 3 differ between
     * the two arrays.
     */
    public static String[] roleIcons = {
            "dialog/JS-putongqie-touxiang.png", "dialog/JS-shengdanqie-touxiang1.png",
            "dialog/JS-chushi-touxiang1.png", "dialog/JS-jianke-touxiang1.png"
    };
    public static String[] lockedRoleIcons = {
            "dialog/JS-putongqie-touxiang.png", "dialog/JS-shengdanqie-touxiang2.png",
            "dialog/JS-chushi-touxiang2.png", "dialog/JS-jianke-touxiang2.png"
    };
    public static String statBackground = "dialog/JS-shuju-di.png";
    public static String energyIcon = "dialog/BP-nengliang-icon.png";
    public static String energyBar = "dialog/Bp-nengliangtiao.png";
    public static String roleDisplayBackground = "dialog/JS-jiaosexianshi-di.png";
    public static String roleInfoBackground = "dialog/JS-jiaosexinxi-di.png";
    public static String checkIcon = "dialog/JS-duihao.png";
    public static String crossIcon = "dialog/JS-chahao.png";
    public static String selectedFrame = "dialog/JS-xuanzhongkuang.png";
    public static String roleLevelBackground = "dialog/JS-jiaosedengji-di.png";
    public static String magnetEffect = "dialog/citie-texiao.png";
    public static String magnetEffect2 = "dialog/citie-texiao2.png";

    public static String achievementScroll = "dialog/CJ-fengceye.png";
    public static String achievementAnimal = "dialog/CJ-xiaodongwu.png";
    /**
     * A one-element array, so only index 0 is valid.
     */
    public static String[] mainIceSceneImages = {
            "dialog/DT-bingxuechangjing.png"
    };
    public static String snowflakeIcon = "dialog/SL-xuehua-icon.png";
    /**
     * Resolved once, when the class initializes. The field keeps that result unless it is
     * reassigned, even if resolving the same key later would give something else.
     */
    public static String comingSoonText = lookupText("worldLevelCommingSoon");
    /**
     * Four entries, indices 0 to 3, all .jpg files under xpic/.
     */
    public static String[] achievementMapImages = {
            "xpic/CJ-bingxuechangjing.jpg", "xpic/CJ-ludi-ditu.jpg", "xpic/map1_debug.jpg", "xpic/map2_debug.jpg"
    };
    /**
     * Independent of comingSoonBanner further down, which points to a different file under xpic/.
     */
    public static String comingSoonImage = "dialog/coming-soon.png";

    public static String coinImage = "dialog/TY-linxia.png";
    public static String gemImage = "dialog/TY-zuanshi.png";
    /**
     * Seven entries. Indices 4, 5 and 6 hold the same path, so every index from 0 to 6 yields a
     * string, and the last three show one image.
     */
    public static String[] shopGemImages = {
            "dialog/SC-zuanshi0.png", "dialog/SC-zuanshi1.png", "dialog/SC-zuanshi2.png",
            "dialog/SC-zuanshi3.png", "dialog/SC-zuanshi4.png", "dialog/SC-zuanshi4.png", "dialog/SC-zuanshi4.png"
    };

    public static String achievementDataBackground = "dialog/CJ-shuju-di.png";
    public static String achievementProgress = "dialog/CJ-jindu.png";
    public static String snowflakeImage1 = "dialog/CJ-xuehua1.png";
    public static String snowflakeImage2 = "dialog/CJ-xuehua2.png";
    public static String achievementClaimButton = "dialog/CJ-huoquanniu.png";
    public static String achievementBackButton = "dialog/CJ-fanhui-anniu.png";
    public static String achievementBuyButton = "dialog/CJ-goumai-anniu.png";

    public static String homeCharacterImage = "dialog/ZJM-jiaose.png";
    public static String homePlayButton = "dialog/ZJM-play-anniu.png";

    public static String rescuePenguinImage = "dialog/BP-jiejiuxiaoqie.png";
    public static String energyBackground = "dialog/BP-nengliang-di.png";
    public static String quantityBackground = "dialog/KS-shuliangdi.png";
    public static String freeText = "dialog/free-zi.png";

    /**
     * Four entries, as in shopAnimations, shopCoinImages, both avatar arrays, dashEffects
     * and slideAnimations. Changing the count in one leaves them different lengths.
     */
    public static String[] penguinAnimations = {
            "animate/Dpengun", "animate/shengdanqie",
            "animate/chushiqie", "animate/jiankeqie"
    };
    public static String[] shopAnimations = {
            "animate/shop/yuanshiqie", "animate/shop/shengdanqie",
            "animate/shop/cookqie", "animate/shop/jiankeqie"
    };

    public static String levelStartShopText = lookupText("levelStartSimpleShop");

    /**
     * Resolved in order, so index 0 holds the text for key world1 and index 1 the text for world2.
     */
    public static String[] worldNames = new String[] {
            lookupText("world1"),
            lookupText("world2")
    };
    /**
     * Eleven entries, the same count as shopIconImages, so one index is valid in both. Indices 0
     * and 1 hold empty strings, and indices 2 and 3 both resolve txtFlyItemName, so they show the
     * same text.
     */
    public static String[] itemNames = new String[] {
            "",
            "",
            lookupText("txtFlyItemName"),
            lookupText("txtFlyItemName"),
            lookupText("txtCoinItemName"),
            lookupText("txtCoinItemx2Name"),
            lookupText("txtPowerItemName"),
            lookupText("txtPowerItemx2Name"),
            lookupText("txtMagnetItemName"),
            lookupText("txtShieldItemName"),
            lookupText("txtSpeedUpItemName")
    };
    /**
     * Six entries, indices 0 to 5.
     */
    public static String[] iceBlockImages = {
            "dialog/bingkuai-1.png", "dialog/bingkuai-2.png", "dialog/bingkuai-3.png",
            "dialog/bingkuai-4.png", "dialog/bingkuai-5.png", "dialog/bingkuai-6.png"
    };

    public static String[] dashEffects = {
            "dialog/chongci-texiao.png", "dialog/shengdanchongcitexiao.png",
            "dialog/chushichongcitexiao.png", "dialog/jiankechongcitexiao.png"
    };
    /**
     * Three entries, indices 0 to 2.
     */
    public static String[] fragmentImages = {
            "dialog/SL-suibin.png", "dialog/Sl-suibin2.png", "dialog/Sl-suibin3.png"
    };
    public static String[] slideAnimations = {
            "animate/Dxiachan", "animate/shengdan-xiachan",
            "animate/chushi-xiachan", "animate/jiankeqie-xiachan_1"
    };
    public static String woodBoxJumpAnimation = "animate/muxiangtiaodong";
    public static String woodBoxBreakAnimation = "animate/muxiangposui";
    public static String boxBreakEffect = "dialog/xiangziposui-texiao.png";
    /**
     * Four entries, indices 0 to 3.
     */
    public static String[] discountImages = {
            "dialog/SC-youhui10.png", "dialog/SC-youhui15.png",
            "dialog/SC-youhui20.png", "dialog/SC-youhui30.png"
    };

    public static String bombEffect = "dialog/zadan-texiao2.png";
    public static String doubleJumpEffect = "dialog/erduantiao-texiao.png";
    public static String laserHintLine = "dialog/jiguang-tishixian.png";
    public static String missileEffect = "dialog/daodantexiao.png";
    public static String crabAnimation = "dialog/pangxie-dongzuo.png";

    public static String boxAnimationName = "newAnimation";
    public static String checkInClaimedBackground = "dialog/QD-weiqiandao-diban.png";
    public static String checkInPendingBackground = "dialog/QD-weiqiandao-diban2.png";
    public static String checkInDay7PendingBackground = "dialog/QN-day7-weidiandaodiban.png";
    public static String checkInDay7ClaimedBackground = "dialog/QD-day7-qiandaodi.png";
    public static String checkInCornerMark = "dialog/QD-jiaobiao.png";
    /**
     * Format template: pass an int, e.g. String.format(checkInDayImageFormat, 7) gives
     * "dialog/QD-day7.png".
     */
    public static String checkInDayImageFormat = "dialog/QD-day%d.png";
    public static String checkInTitleImage = "dialog/QD-biaoqi.png";
    public static String shopTextImage = "dialog/SC-shop-zi.png";

    public static String winText = lookupText("txtWin");
    public static String loseText = lookupText("txtLose");
    public static String levelImage = "dialog/Lv.png";
    public static String stageLineBar = "dialog/SJ-xiantiao.png";
    public static String rewardText = lookupText("reward");
    public static String musicToggle = "dialog/SZ-yinyue.png";
    public static String soundToggle = "dialog/SZ-yinxiao.png";
    public static String settingsOffIcon = "dialog/SZ-guanbi.png";
    public static String dialogCloseButton = "dialog/TY-guanbi-annniu.png";
    public static String skyBackground = "dialog/TK-beijing.png";
    public static String cloudImage = "dialog/TK-yunduo.png";
    public static String speedLineImage = "dialog/TK-suduxian.png";
    public static String itemInfoImage = "dialog/SC-shangpinxinxi.png";
    public static String scoreIcon = "dialog/fenshu-icon.png";
    public static String pauseButton = "dialog/B-zhanting-anniu.png";
    public static String buyButton = "dialog/SC-goumaianniu.png";
    public static String jumpButton = "dialog/B-shangtiao-anniu.png";
    public static String slideButton = "dialog/B-xiacan-anniu.png";
    public static String pauseRetryButton = "dialog/ZT-chongshi-anniu.png";
    public static String pauseBackButton = "dialog/ZT-fanhui-anniu.png";
    public static String pauseResumeButton = "dialog/ZT-jixu-anniu.png";
    public static String standImage = "dialog/KS-zhantai.png";
    public static String startButton = "dialog/KS-kaishianniu.png";

    /**
     * The first two entries copy the values coinImage and gemImage hold at class
     * initialization; reassigning either field later does not change this array. Both must stay
     * declared above this array, since a forward reference by simple name does not compile.
     */
    public static String[] shopIconImages = {
            coinImage, gemImage, "dialog/SC-jiasu1.png", "dialog/SC-jiasu2.png",
            "dialog/SC-jinbishuangbei.png", "dialog/SC-jinbisanbei.png",
            "dialog/SC-nengliangshuangbei.png", "dialog/SC-nengliangsanbei.png",
            "dialog/SC-citie.png", "dialog/SC-dunpai.png", "dialog/SC-huaban.png"
    };

    public static String buyPopupButton = "dialog/goumai-tanchuanniu.png";
    public static String reviveBackground = "dialog/fuhuo-di.png";
    public static String adText = "dialog/guangao-zi.png";
    public static String reviveButton = "dialog/fuhuo-anniu.png";
    public static String progressBarFrame = "dialog/jingdutiao-di.png";
    public static String progressBarImage = "dialog/jindutiao.png";
    public static String adImage = "dialog/SC-guangao.png";

    public static String levelTargetText = lookupText("levelTarget");

    public static String rescuePenguinImage2 = "dialog/BP-jiejiuxiaoqie2.png";
    public static String boat1Image = "dialog/BP-chuan1.png";
    public static String boat2Image = "dialog/BP-chuan2.png";


    /**
     * Format template like checkInDayImageFormat, so String.format(countdownImageFormat, 3) gives
     * "dialog/DJS-3.png". countdownGoImage is a fixed path and does not come from this template.
     */
    public static String countdownImageFormat = "dialog/DJS-%d.png";
    public static String countdownGoImage = "dialog/DJS-go.png";
    public static String rateText = lookupText("rate");

    /**
     * Twelve entries, indices 0 to 11, with repeats. Indices 1 to 3 share one path, 5 and 6 share
     * another, and 7 to 11 share a third, so different indices can show the same icon.
     */
    public static String[] skillIcons = {
            "dialog/Skill-fuhuo.png",
            "dialog/Skill-nengliangshouji20.png",
            "dialog/Skill-nengliangshouji20.png",
            "dialog/Skill-nengliangshouji20.png",
            "dialog/Skill-nengliangxiaohao20.png",
            "dialog/Skill-nengliangxiaohao30.png",
            "dialog/Skill-nengliangxiaohao30.png",
            "dialog/Skill-hudun.png",
            "dialog/Skill-hudun.png",
            "dialog/Skill-hudun.png",
            "dialog/Skill-hudun.png",
            "dialog/Skill-hudun.png"
    };

    public static String skillIntroFrame = "dialog/Skill-jieshaokuang.png";
    /**
     * Sound paths name .mp3 files under sound/, in the same relative form as the image paths.
     */
    public static String themeMusic = "sound/bg_theme.mp3";
    public static String shopMusic = "sound/bg_shop.mp3";
    /**
     * Two entries, indices 0 and 1.
     */
    public static String[] runMusicTracks = {
            "sound/bg_run_1.mp3",
            "sound/bg_run_2.mp3"
    };
    public static String clickSound = "sound/se_click.mp3";
    public static String closeButtonSound = "sound/se_click_closeBtn.mp3";
    public static String coinSound = "sound/se_coin.mp3";
    public static String flySound = "sound/se_fly.mp3";
    public static String gameWinSound = "sound/se_gameWin.mp3";
    public static String getItemSound = "sound/se_get_item.mp3";
    public static String jumpSound1 = "sound/se_jump_1.mp3";
    public static String jumpSound2 = "sound/se_jump_2.mp3";
    public static String loseSound = "sound/se_lose.mp3";
    public static String magnetSound = "sound/se_magnet.mp3";
    public static String unlockRoleSound = "sound/se_unlock_role.mp3";
    public static String winSound = "sound/se_win.mp3";
    public static String deadByScreenSound = "sound/se_dead_by_screen.mp3";
    public static String deadByTrapSound = "sound/se_dead_by_trap.mp3";
    public static String coinSound2 = "sound/se_coin_2.mp3";
    public static String balloonSound = "sound/se_balloon.mp3";
    public static String bulletSound = "sound/se_bullet.mp3";
    public static String iceBlockSound = "sound/se_ice_block.mp3";
    public static String shieldCreateSound = "sound/se_shield_create.mp3";
    public static String starSound = "sound/se_star.mp3";
    public static String usePowerItemSound = "sound/se_use_power_item.mp3";
    /**
     * Holds the same string as boxAnimationName; the two are separate fields, so reassigning one
     * leaves the other unchanged.
     */
    public static String roleAnimationName = "newAnimation";

    public static String hudBarBackground = "dialog/BP-shuju-di.png";
    public static String penguinSlotEmpty = "dialog/BP-qierenwu1.png";
    public static String penguinSlotFull = "dialog/BP-qierenwu2.png";

    public static String distanceIcon = "dialog/BP-benpaojuli-icon.png";

    public static String coinEffect = "dialog/BP-jinbi-texiao.png";
    public static String dashBoostEffect = "dialog/BP-chongci-jiatexiao.png";
    public static String shieldEffect = "dialog/BP-fanghuzhao-texiao.png";
    public static String bubbleEffect = "dialog/BP-qipao-texiao.png";
    public static String iceBreakEffect = "dialog/BP-bingkuaiposui-texiao.png";

    public static String hintBackground = "dialog/tishi-di.png";
    public static String itemCountdownBar = "dialog/BP-daojudaojishi.png";
    public static String runBackground = "dialog/BP-beijing-jiagao.jpg";
    public static String itemSlotBackground = "dialog/BP-goumaidaoju-di.png";

    public static String tipBackground = "dialog/TS-diban.png";
    public static String comingSoonBanner = "xpic/comingsoon.png";

    static {
        lookupText("prompt");
    }

    public static String skillBackground1 = "dialog/BP-jineng-di1.png";
    public static String skillBackground2 = "dialog/BP-jineng-di2.png";
    public static String skillCastBackground = "dialog/BP-jinengshifang-di1.png";
    public static String progressBarBackground = "dialog/SJ-jindutiao-di.png";
    public static String progressBar = "dialog/SJ-jindutiao.png";
    public static String shadowImage = "dialog/touying.png";
    public static String shopPedestalImage = "dialog/SC-dizuo.png";
    public static String signPageTurnButton = "dialog/Sign_SC-fanye.png";
    public static String attributeBackground = "dialog/SJ-shuxing-di.png";

    public static String roleSelectText = lookupText("roleSelect");

    public static String reviveText = lookupText("revive");

    /**
     * Private and called only from initializers in this class, so it runs only during class
     * initialization. It forwards the key to textProvider.resolveImage and returns the result
     * unchanged, so each field set through it holds exactly what the resolver gave for that key.
     */
    private static String lookupText(String key) {
        return textProvider.resolveImage(key);
    }

}
