/*
 * Maps layout resource ids and root-view tags to generated binding classes, so a caller holding an
 * inflated root view and its layout id gets back the matching ViewDataBinding. getDataBinder turns
 * the R.layout id into a dense internal number through INTERNAL_LAYOUT_ID_LOOKUP, picks one of
 * three group methods from that number, and inside the group compares the root view's tag with the
 * expected tag strings to choose the concrete class or fail. getLayoutId goes the other way, from
 * a tag string to an R.layout id, through a separate HashMap held in InnerLayoutIdLookup.
 * convertBrIdToString reads a one-entry table in InnerBrLookup. All tables are filled once in
 * static initializers and only read afterwards.
 */
package app.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

import app.databinding2.ActivityAskNameBinding;
import app.databinding2.ActivityBuildSpaceBinding;
import app.databinding2.ActivityCelebrationBinding;
import app.databinding2.ActivityCheckListBinding;
import app.databinding2.ActivityChoseCouncilBinding;
import app.databinding2.ActivityCoachChatBinding;
import app.databinding2.ActivityCoachConsentBinding;
import app.databinding2.ActivityCoachPacksBinding;
import app.databinding2.ActivityCoachWelcomeBinding;
import app.databinding2.ActivityConcernBinding;
import app.databinding2.ActivityConversionAssessmentBinding;
import app.databinding2.ActivityConversionPlansBinding;
import app.databinding2.ActivityCouncilSearchBinding;
import app.databinding2.ActivityFullscreenDetailsBinding;
import app.databinding2.ActivityGpScreenBinding;
import app.databinding2.ActivityMedicineReminderBinding;
import app.databinding2.ActivityOnBoardingBinding;
import app.databinding2.ActivityPremiumPlansBinding;
import app.databinding2.ActivityReferralBinding;
import app.databinding2.ActivityReferralBindingW21;
import app.databinding2.ActivityReferralNewBinding;
import app.databinding2.ActivityScratchCardBinding;
import app.databinding2.ActivitySessionBinding;
import app.databinding2.ActivitySetReminderBinding;
import app.databinding2.ActivitySheildBinding;
import app.databinding2.ActivityShieldBinding;
import app.databinding2.ActivityStarredMessageBinding;
import app.databinding2.ActivityTabMediaBinding;
import app.databinding2.ActivityTabMediaBindingW21;
import app.databinding2.ActivityThoughtBoxBinding;
import app.databinding2.ActivityToolBuilderBinding;
import app.databinding2.ActivityToolPremiumBinding;
import app.databinding2.ActivityToolSearchBinding;
import app.databinding2.ActivityToolsBinding;
import app.databinding2.ActivityUkCustomBinding;
import app.databinding2.ActivityWelcomeBinding;
import app.databinding2.BookSessionBinding;
import app.databinding2.BookSessionChipBinding;
import app.databinding2.BulletPointsBinding;
import app.databinding2.ButtonBinderBinding;
import app.databinding2.ButtonBinding;
import app.databinding2.CalendarLayoutBinding;
import app.databinding2.CategoryToolpackBinding;
import app.databinding2.ChatToolsStartedItemBinding;
import app.databinding2.CheckBoxBindBinding;
import app.databinding2.ChecklistEditItemBinding;
import app.databinding2.ChecklistItemBinding;
import app.databinding2.ChipAdapterItemBinding;
import app.databinding2.ClinicalAssessmentBinding;
import app.databinding2.ClinicalAssessmentBinding2;
import app.databinding2.CoachConcernScreenBinding;
import app.databinding2.CoachCountdownCardBinding;
import app.databinding2.CoachLandCardBinding;
import app.databinding2.CoachLandSmallCardBinding;
import app.databinding2.CoachLayerBinding;
import app.databinding2.CoachNotificationCheckDialogBinding;
import app.databinding2.CoachToastCardBinding;
import app.databinding2.CollapsibleChecklistItemBinding;
import app.databinding2.ConsentBannerBinding;
import app.databinding2.DateBinding;
import app.databinding2.DateStripBinding;
import app.databinding2.DefaultLargeCardBinding;
import app.databinding2.DismissCardLayoutBinding;
import app.databinding2.EcDropDownBinding;
import app.databinding2.EcEditTextBinding;
import app.databinding2.EditTextBinding;
import app.databinding2.EmergencyContactBinding;
import app.databinding2.FeedCheckInCardBinding;
import app.databinding2.FeedCoachCardBinding;
import app.databinding2.FeedCoachLandCardBinding;
import app.databinding2.FeedCoachVideoBinding;
import app.databinding2.FeedForNowItemBinding;
import app.databinding2.FeedItemVideoLayoutBinding;
import app.databinding2.StressShieldBinding;
import app.databinding2.FeedToolPackBinding;
import app.databinding2.ToolSliderBinding;
import app.databinding2.UpcomingSessionBinding3;
import app.databinding2.WysaCardBinding;
import app.databinding2.ForNowFragmentBinding;
import app.databinding2.ForNowItemBinding;
import app.databinding2.FragmentJourneyBinding;
import app.databinding2.GenericCardItemBinding;
import app.databinding2.HeaderTextBinding;
import app.databinding2.HomeFragmentBinding;
import app.databinding2.HomeWysaItemBinding;
import app.databinding2.HomeWysaItemBindingW21;
import app.databinding2.HomeWysaItemZeroBinding;
import app.databinding2.ImageContainerLayoutBinding;
import app.databinding2.ImageTextBinding;
import app.databinding2.InformedConsentBinding;
import app.databinding2.ImageItemBinding;
import app.databinding2.ItemRightImageBinding;
import app.databinding2.ItemShieldBinding;
import app.databinding2.JourneyListItemBinding;
import app.databinding2.JourneySessionItemBinding;
import app.databinding2.LinearLayoutBinding;
import app.databinding2.ListSearchItemBinding;
import app.databinding2.LoadMoreBinding;
import app.databinding2.MainActivityBottomBinding;
import app.databinding2.MeBinding;
import app.databinding2.MiniCardBinding;
import app.databinding2.NextStepsBinding;
import app.databinding2.NotificationCountBinding;
import app.databinding2.OtherBinding;
import app.databinding2.PaymentLayoutBinding;
import app.databinding2.PlansItemBinding;
import app.databinding2.PricingCtaBinding;
import app.databinding2.PrivacyClosedLayoutBinding;
import app.databinding2.PrivacyOpenLayoutBinding;
import app.databinding2.PrivacyTermsAdapterItemBinding;
import app.databinding2.PrivacyTermsBinding;
import app.databinding2.PrivacyTermsDialogBinding;
import app.databinding2.QuizLayoutBinding;
import app.databinding2.RatingFeedbackDialogBinding;
import app.databinding2.RatingFullscreenDialogBinding;
import app.databinding2.RenameCardBinding;
import app.databinding2.ResizeableItemBinding;
import app.databinding2.SinglePlanConversionLayoutBinding;
import app.databinding2.SocialProofBinding;
import app.databinding2.SosBottomAdapterItemBinding;
import app.databinding2.SosButtonAdapterItemBinding;
import app.databinding2.SosDialogFragmentBinding;
import app.databinding2.SosTopAdapterItemBinding;
import app.databinding2.StarMessageItemBinding;
import app.databinding2.StarMessagesDialogBinding;
import app.databinding2.StarsBinding;
import app.databinding2.StepsLayoutBinding;
import app.databinding2.SupportCardBinding;
import app.databinding2.TextImageBinding;
import app.databinding2.TextViewBindBinding;
import app.databinding2.TextviewSimpleBinding;
import app.databinding2.ShieldItemBinding;
import app.databinding2.ToolBannerBinding;
import app.databinding2.ToolItemBinding;
import app.databinding2.ToolItemBindingW23;
import app.databinding2.ToolPackItemBinding;
import app.databinding2.ToolPremiumHeaderBinding;
import app.databinding2.ToolPremiumPagerBinding;
import app.databinding2.ToolsItemsFixedBinding;
import app.databinding.impl.UpcomingSessionBinding;
import app.databinding2.UpgradePlanCardBinding;
import app.databinding2.VideoActivitiyBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * There are no instance fields, so every instance reads the same static tables and carries no
 * state of its own. Adding a layout means changing four places in step: a LAYOUT_ constant, a put
 * in the static block, a case in the group method its number falls into, and an entry in
 * InnerLayoutIdLookup. Skipping the last one still lets the view bind, but getLayoutId then
 * returns 0 for that tag. Skipping the case makes the group method fall through to its null return
 * for that layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * These numbers are internal and separate from the R.layout values. They run without gaps from
     * 1 to 138 in the same order as the static block, and 0 is never used, because 0 is what the
     * lookup returns for an unknown layout. Renumbering moves layouts between the three dispatch
     * groups below, so each case label must stay in the group its number falls into.
     */
    private static final int LAYOUT_ACTIVITYASKNAME = 1;
    private static final int LAYOUT_ACTIVITYBUILDSPACE = 2;
    private static final int LAYOUT_ACTIVITYCELEBRATION = 3;
    private static final int LAYOUT_ACTIVITYCHECKLIST = 4;
    private static final int LAYOUT_ACTIVITYCHOSECOUNCIL = 5;
    private static final int LAYOUT_ACTIVITYCOACHCHAT = 6;
    private static final int LAYOUT_ACTIVITYCOACHCONSENT = 7;
    private static final int LAYOUT_ACTIVITYCOACHPACKS = 8;
    private static final int LAYOUT_ACTIVITYCOACHWELCOME = 9;
    private static final int LAYOUT_ACTIVITYCONCERN = 10;
    private static final int LAYOUT_ACTIVITYCONVERSIONASSESSMENT = 11;
    private static final int LAYOUT_ACTIVITYCONVERSIONPLANS = 12;
    private static final int LAYOUT_ACTIVITYCOUNCILSEARCH = 13;
    private static final int LAYOUT_ACTIVITYFULLSCREENDETAILS = 14;
    private static final int LAYOUT_ACTIVITYGPSCREEN = 15;
    private static final int LAYOUT_ACTIVITYMEDICINEREMINDER = 16;
    private static final int LAYOUT_ACTIVITYONBOARDING = 17;
    private static final int LAYOUT_ACTIVITYPREMIUMPLANS = 18;
    private static final int LAYOUT_ACTIVITYREFERRAL = 19;
    private static final int LAYOUT_ACTIVITYREFERRALNEW = 20;
    private static final int LAYOUT_ACTIVITYSCRATCHCARD = 21;
    private static final int LAYOUT_ACTIVITYSESSION = 22;
    private static final int LAYOUT_ACTIVITYSETREMINDER = 23;
    /**
     * activity_sheild, number 24, and activity_shield, number 25 on the next line, are two
     * separate layouts. Each has its own binding class and its own tag. The spelling is part of
     * the resource name, so neither constant can be folded into the other without also changing
     * the R.layout reference and the tag strings that name it.
     */
    private static final int LAYOUT_ACTIVITYSHEILD = 24;
    private static final int LAYOUT_ACTIVITYSHIELD = 25;
    private static final int LAYOUT_ACTIVITYSTARREDMESSAGE = 26;
    private static final int LAYOUT_ACTIVITYTABMEDIA = 27;
    private static final int LAYOUT_ACTIVITYTHOUGHTBOX = 28;
    private static final int LAYOUT_ACTIVITYTOOLBUILDER = 29;
    private static final int LAYOUT_ACTIVITYTOOLPREMIUM = 30;
    private static final int LAYOUT_ACTIVITYTOOLSEARCH = 31;
    private static final int LAYOUT_ACTIVITYTOOLS = 32;
    private static final int LAYOUT_ACTIVITYUKCUSTOM = 33;
    private static final int LAYOUT_ACTIVITYWELCOME = 34;
    private static final int LAYOUT_BOOKSESSIONITEM = 35;
    private static final int LAYOUT_BOOKSESSIONTEXTVIEW = 36;
    private static final int LAYOUT_BULLETPOINTS = 37;
    private static final int LAYOUT_BUTTON = 38;
    private static final int LAYOUT_BUTTONBINDER = 39;
    private static final int LAYOUT_CALENDARLAYOUT = 40;
    private static final int LAYOUT_CATEGORYTOOLPACK = 41;
    private static final int LAYOUT_CHATTOOLSSTARTEDITEM = 42;
    private static final int LAYOUT_CHECKBOXBIND = 43;
    private static final int LAYOUT_CHECKLISTEDITITEM = 44;
    private static final int LAYOUT_CHECKLISTITEM = 45;
    private static final int LAYOUT_CHIPADAPTERITEM = 46;
    private static final int LAYOUT_CLINICALASSESSMENT = 47;
    private static final int LAYOUT_CLINICALASSESSMENTITEM = 48;
    private static final int LAYOUT_COACHCONCERNSCREEN = 49;
    /**
     * Number 50 is the last one in group 0, because (50 - 1) / 50 = 0. Its case therefore has to
     * stay in createFirstGroupBinding.
     */
    private static final int LAYOUT_COACHCOUNTDOWNCARD = 50;
    /**
     * Number 51 opens group 1, because (51 - 1) / 50 = 1. COACHLANDCARD and every number up to 100
     * must be cased in createSecondGroupBinding.
     */
    private static final int LAYOUT_COACHLANDCARD = 51;
    private static final int LAYOUT_COACHLANDSMALLCARD = 52;
    private static final int LAYOUT_COACHLAYER = 53;
    private static final int LAYOUT_COACHNOTIFICATIONCHECKDIALOG = 54;
    private static final int LAYOUT_COACHTOASTCARD = 55;
    private static final int LAYOUT_COLLAPSIBLECHECKLISTITEM = 56;
    private static final int LAYOUT_CONSENTBANNER = 57;
    private static final int LAYOUT_DATE = 58;
    private static final int LAYOUT_DATESTRIP = 59;
    private static final int LAYOUT_DEFAULTLARGECARD = 60;
    private static final int LAYOUT_DISMISSCARDLAYOUT = 61;
    private static final int LAYOUT_ECDROPDOWN = 62;
    private static final int LAYOUT_ECEDITTEXT = 63;
    private static final int LAYOUT_EDITTEXTITEM = 64;
    private static final int LAYOUT_EMERGENCYCONTACT = 65;
    private static final int LAYOUT_FEEDCHECKINCARD = 66;
    private static final int LAYOUT_FEEDCOACHCARD = 67;
    private static final int LAYOUT_FEEDCOACHLANDCARD = 68;
    private static final int LAYOUT_FEEDCOACHVIDEO = 69;
    private static final int LAYOUT_FEEDFORNOWITEM = 70;
    private static final int LAYOUT_FEEDITEMVIDEOLAYOUT = 71;
    private static final int LAYOUT_FEEDSTRESSSHIELD = 72;
    private static final int LAYOUT_FEEDTOOLPACK = 73;
    private static final int LAYOUT_FEEDTOOLSLIDER = 74;
    private static final int LAYOUT_FEEDUPCOMINGSESSION = 75;
    private static final int LAYOUT_FEEDWYSACARD = 76;
    private static final int LAYOUT_FORNOWFRAGMENT = 77;
    private static final int LAYOUT_FORNOWITEM = 78;
    private static final int LAYOUT_FRAGMENTJOURNEY = 79;
    private static final int LAYOUT_GENERICCARDITEM = 80;
    private static final int LAYOUT_HEADERTEXT = 81;
    private static final int LAYOUT_HOMEFRAGMENT = 82;
    private static final int LAYOUT_HOMEWYSAITEM = 83;
    private static final int LAYOUT_HOMEWYSAITEMZERO = 84;
    private static final int LAYOUT_IMAGECONTAINERLAYOUT = 85;
    private static final int LAYOUT_IMAGETEXT = 86;
    private static final int LAYOUT_INFORMEDCONSENT = 87;
    private static final int LAYOUT_ITEMCOACHIMAGE = 88;
    private static final int LAYOUT_ITEMRIGHTIMAGE = 89;
    private static final int LAYOUT_ITEMSHIELD = 90;
    private static final int LAYOUT_JOURNEYLISTITEM = 91;
    private static final int LAYOUT_JOURNEYSESSIONITEM = 92;
    private static final int LAYOUT_LINEARLAYOUT = 93;
    private static final int LAYOUT_LISTSEARCHITEM = 94;
    private static final int LAYOUT_LOADMORE = 95;
    private static final int LAYOUT_MAINACTIVITYBOTTOM = 96;
    private static final int LAYOUT_ME = 97;
    private static final int LAYOUT_MINICARD = 98;
    private static final int LAYOUT_NEXTSTEPS = 99;
    /**
     * 100 is the last number of group 1, because (100 - 1) / 50 = 1.
     */
    private static final int LAYOUT_OTHER = 100;
    /**
     * 101 is the first number of group 2, because (101 - 1) / 50 = 2. That sends PAYMENTLAYOUT and
     * everything after it to createThirdGroupBinding.
     */
    private static final int LAYOUT_PAYMENTLAYOUT = 101;
    private static final int LAYOUT_PLANSITEM = 102;
    private static final int LAYOUT_PRICINGCTA = 103;
    private static final int LAYOUT_PRIVACYCLOSEDLAYOUT = 104;
    private static final int LAYOUT_PRIVACYOPENLAYOUT = 105;
    private static final int LAYOUT_PRIVACYTERMS = 106;
    private static final int LAYOUT_PRIVACYTERMSADAPTERITEM = 107;
    private static final int LAYOUT_PRIVACYTERMSDIALOG = 108;
    private static final int LAYOUT_QUIZLAYOUT = 109;
    private static final int LAYOUT_RATINGFEEDBACKDIALOG = 110;
    private static final int LAYOUT_RATINGFULLSCREENDIALOG = 111;
    private static final int LAYOUT_RENAMECARD = 112;
    private static final int LAYOUT_RESIZEABLEITEM = 113;
    private static final int LAYOUT_SINGLEPLANCONVERSIONLAYOUT = 114;
    private static final int LAYOUT_SOCIALPROOF = 115;
    private static final int LAYOUT_SOSBOTTOMADAPTERITEM = 116;
    private static final int LAYOUT_SOSBUTTONADAPTERITEM = 117;
    private static final int LAYOUT_SOSDIALOGFRAGMENT = 118;
    private static final int LAYOUT_SOSTOPADAPTERITEM = 119;
    private static final int LAYOUT_STARMESSAGEITEM = 120;
    private static final int LAYOUT_STARMESSAGESDIALOG = 121;
    private static final int LAYOUT_STARS = 122;
    private static final int LAYOUT_STEPSLAYOUT = 123;
    private static final int LAYOUT_SUPPORTCARD = 124;
    private static final int LAYOUT_TEXTIMAGE = 125;
    private static final int LAYOUT_TEXTVIEWBIND = 126;
    private static final int LAYOUT_TEXTVIEWSIMPLE = 127;
    private static final int LAYOUT_THERAPYSHIELDITEM = 128;
    private static final int LAYOUT_TOOLBANNER = 129;
    private static final int LAYOUT_TOOLITEM = 130;
    private static final int LAYOUT_TOOLPACKITEM = 131;
    private static final int LAYOUT_TOOLPREMIUMHEADER = 132;
    private static final int LAYOUT_TOOLPREMIUMPAGER = 133;
    private static final int LAYOUT_TOOLSITEMSFIXED = 134;
    private static final int LAYOUT_UPCOMINGSESSION = 135;
    private static final int LAYOUT_UPGRADEPLANCARD = 136;
    private static final int LAYOUT_VIDEOACTIVITIY = 137;
    /**
     * NOTIFICATIONCOUNT breaks the alphabetical run of the names above but still follows the
     * gap-free numbering. (138 - 1) / 50 = 2 keeps it in the third group. The next layout added
     * would take 139, which also still lands in group 2.
     */
    private static final int LAYOUT_NOTIFICATIONCOUNT = 138;

    /**
     * Initial capacity 138 equals the number of entries put in the static block, so filling it
     * needs no resize. Keep the two in step when layouts are added.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(138);

    static {
        // Keys are the R.layout resource ids and values are the internal numbers declared above.
        // SparseIntArray keeps its keys in a sorted array and finds them by binary search, so with
        // 138 keys a lookup takes at most 8 probes (2^7 = 128 < 138). Putting the same key twice
        // keeps only the later value, which would leave one internal number unreachable.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ask_name, LAYOUT_ACTIVITYASKNAME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_build_space, LAYOUT_ACTIVITYBUILDSPACE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_celebration, LAYOUT_ACTIVITYCELEBRATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_check_list, LAYOUT_ACTIVITYCHECKLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chose_council, LAYOUT_ACTIVITYCHOSECOUNCIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_coach_chat, LAYOUT_ACTIVITYCOACHCHAT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_coach_consent, LAYOUT_ACTIVITYCOACHCONSENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_coach_packs, LAYOUT_ACTIVITYCOACHPACKS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_coach_welcome, LAYOUT_ACTIVITYCOACHWELCOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_concern, LAYOUT_ACTIVITYCONCERN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_conversion_assessment, LAYOUT_ACTIVITYCONVERSIONASSESSMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_conversion_plans, LAYOUT_ACTIVITYCONVERSIONPLANS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_council_search, LAYOUT_ACTIVITYCOUNCILSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fullscreen_details, LAYOUT_ACTIVITYFULLSCREENDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gp_screen, LAYOUT_ACTIVITYGPSCREEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_medicine_reminder, LAYOUT_ACTIVITYMEDICINEREMINDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_on_boarding, LAYOUT_ACTIVITYONBOARDING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_premium_plans, LAYOUT_ACTIVITYPREMIUMPLANS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_referral, LAYOUT_ACTIVITYREFERRAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_referral_new, LAYOUT_ACTIVITYREFERRALNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scratch_card, LAYOUT_ACTIVITYSCRATCHCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_session, LAYOUT_ACTIVITYSESSION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_reminder, LAYOUT_ACTIVITYSETREMINDER);
        // activity_sheild and activity_shield on the next line are separate keys. Mapping both is
        // what lets each reach its own case, 24 and 25, in createFirstGroupBinding.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sheild, LAYOUT_ACTIVITYSHEILD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shield, LAYOUT_ACTIVITYSHIELD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_starred_message, LAYOUT_ACTIVITYSTARREDMESSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tab_media, LAYOUT_ACTIVITYTABMEDIA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_thought_box, LAYOUT_ACTIVITYTHOUGHTBOX);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tool_builder, LAYOUT_ACTIVITYTOOLBUILDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tool_premium, LAYOUT_ACTIVITYTOOLPREMIUM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tool_search, LAYOUT_ACTIVITYTOOLSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tools, LAYOUT_ACTIVITYTOOLS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_uk_custom, LAYOUT_ACTIVITYUKCUSTOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_session_item, LAYOUT_BOOKSESSIONITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_session_textview, LAYOUT_BOOKSESSIONTEXTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bullet_points, LAYOUT_BULLETPOINTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.button, LAYOUT_BUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.button_binder, LAYOUT_BUTTONBINDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_layout, LAYOUT_CALENDARLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.category_toolpack, LAYOUT_CATEGORYTOOLPACK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_tools_started_item, LAYOUT_CHATTOOLSSTARTEDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.check_box_bind, LAYOUT_CHECKBOXBIND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.checklist_edit_item, LAYOUT_CHECKLISTEDITITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.checklist_item, LAYOUT_CHECKLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chip_adapter_item, LAYOUT_CHIPADAPTERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.clinical_assessment, LAYOUT_CLINICALASSESSMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.clinical_assessment_item, LAYOUT_CLINICALASSESSMENTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coach_concern_screen, LAYOUT_COACHCONCERNSCREEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coach_countdown_card, LAYOUT_COACHCOUNTDOWNCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coach_land_card, LAYOUT_COACHLANDCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coach_land_small_card, LAYOUT_COACHLANDSMALLCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coach_layer, LAYOUT_COACHLAYER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coach_notification_check_dialog, LAYOUT_COACHNOTIFICATIONCHECKDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coach_toast_card, LAYOUT_COACHTOASTCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.collapsible_checklist_item, LAYOUT_COLLAPSIBLECHECKLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.consent_banner, LAYOUT_CONSENTBANNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.date, LAYOUT_DATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.date_strip, LAYOUT_DATESTRIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.default_large_card, LAYOUT_DEFAULTLARGECARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dismiss_card_layout, LAYOUT_DISMISSCARDLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ec_drop_down, LAYOUT_ECDROPDOWN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ec_edit_text, LAYOUT_ECEDITTEXT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_text_item, LAYOUT_EDITTEXTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.emergency_contact, LAYOUT_EMERGENCYCONTACT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_check_in_card, LAYOUT_FEEDCHECKINCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_coach_card, LAYOUT_FEEDCOACHCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_coach_land_card, LAYOUT_FEEDCOACHLANDCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_coach_video, LAYOUT_FEEDCOACHVIDEO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_for_now_item, LAYOUT_FEEDFORNOWITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item_video_layout, LAYOUT_FEEDITEMVIDEOLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_stress_shield, LAYOUT_FEEDSTRESSSHIELD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_tool_pack, LAYOUT_FEEDTOOLPACK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_tool_slider, LAYOUT_FEEDTOOLSLIDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_upcoming_session, LAYOUT_FEEDUPCOMINGSESSION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_wysa_card, LAYOUT_FEEDWYSACARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.for_now_fragment, LAYOUT_FORNOWFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.for_now_item, LAYOUT_FORNOWITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_journey, LAYOUT_FRAGMENTJOURNEY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.generic_card_item, LAYOUT_GENERICCARDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_text, LAYOUT_HEADERTEXT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment, LAYOUT_HOMEFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_wysa_item, LAYOUT_HOMEWYSAITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_wysa_item_zero, LAYOUT_HOMEWYSAITEMZERO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_container_layout, LAYOUT_IMAGECONTAINERLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_text, LAYOUT_IMAGETEXT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.informed_consent, LAYOUT_INFORMEDCONSENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_coach_image, LAYOUT_ITEMCOACHIMAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_right_image, LAYOUT_ITEMRIGHTIMAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_shield, LAYOUT_ITEMSHIELD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.journey_list_item, LAYOUT_JOURNEYLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.journey_session_item, LAYOUT_JOURNEYSESSIONITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.linear_layout, LAYOUT_LINEARLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_search_item, LAYOUT_LISTSEARCHITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.load_more, LAYOUT_LOADMORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_bottom, LAYOUT_MAINACTIVITYBOTTOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.me, LAYOUT_ME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mini_card, LAYOUT_MINICARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.next_steps, LAYOUT_NEXTSTEPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.other, LAYOUT_OTHER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.payment_layout, LAYOUT_PAYMENTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.plans_item, LAYOUT_PLANSITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pricing_cta, LAYOUT_PRICINGCTA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_closed_layout, LAYOUT_PRIVACYCLOSEDLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_open_layout, LAYOUT_PRIVACYOPENLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_terms, LAYOUT_PRIVACYTERMS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_terms_adapter_item, LAYOUT_PRIVACYTERMSADAPTERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_terms_dialog, LAYOUT_PRIVACYTERMSDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.quiz_layout, LAYOUT_QUIZLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rating_feedback_dialog, LAYOUT_RATINGFEEDBACKDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rating_fullscreen_dialog, LAYOUT_RATINGFULLSCREENDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rename_card, LAYOUT_RENAMECARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resizeable_item, LAYOUT_RESIZEABLEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_plan_conversion_layout, LAYOUT_SINGLEPLANCONVERSIONLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.social_proof, LAYOUT_SOCIALPROOF);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sos_bottom_adapter_item, LAYOUT_SOSBOTTOMADAPTERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sos_button_adapter_item, LAYOUT_SOSBUTTONADAPTERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sos_dialog_fragment, LAYOUT_SOSDIALOGFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sos_top_adapter_item, LAYOUT_SOSTOPADAPTERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_message_item, LAYOUT_STARMESSAGEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_messages_dialog, LAYOUT_STARMESSAGESDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.stars, LAYOUT_STARS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.steps_layout, LAYOUT_STEPSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.support_card, LAYOUT_SUPPORTCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.text_image, LAYOUT_TEXTIMAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.text_view_bind, LAYOUT_TEXTVIEWBIND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.textview_simple, LAYOUT_TEXTVIEWSIMPLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.therapy_shield_item, LAYOUT_THERAPYSHIELDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tool_banner, LAYOUT_TOOLBANNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tool_item, LAYOUT_TOOLITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tool_pack_item, LAYOUT_TOOLPACKITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tool_premium_header, LAYOUT_TOOLPREMIUMHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tool_premium_pager, LAYOUT_TOOLPREMIUMPAGER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tools_items_fixed, LAYOUT_TOOLSITEMSFIXED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.upcoming_session, LAYOUT_UPCOMINGSESSION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.upgrade_plan_card, LAYOUT_UPGRADEPLANCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_activitiy, LAYOUT_VIDEOACTIVITIY);
        // This is the last of the 138 puts. After it, every internal number from 1 to 138 has
        // exactly one key pointing at it, which is what makes each case in the group methods
        // reachable from getDataBinder.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notification_count, LAYOUT_NOTIFICATIONCOUNT);
    }

    /**
     * Returns a fresh list holding two freshly constructed mapper objects on each call; nothing
     * here keeps or reuses them. The list order is the order of the add calls below.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 2 matches the two mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        // Written with its full package path because its simple name, DataBinderMapperImpl, is the
        // same as this class's name. An unqualified name would refer to this class.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // Also qualified for the same name clash. It is built with its no-argument constructor,
        // like the mapper above.
        result.add(new inapp.wysa.DataBinderMapperImpl());
        return result;
    }

    /**
     * Works in three steps. First it translates the resource id to an internal number. Then it
     * requires a tag on the root view. Finally it hands the number and the tag to the group method
     * for that number. Example: for R.layout.date the lookup gives 58, the tag is confirmed
     * non-null, and (58 - 1) / 50 = 1 routes to createSecondGroupBinding. That method builds a
     * DateBinding when the tag equals "layout/date_0" and throws IllegalArgumentException for any
     * other tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Only the 138 ids put in the static block yield a number from 1 to 138. Any other id
        // yields the default, which the next test rejects.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // The tag check sits inside this branch. A tagless view passed with an id that is not in
        // the table therefore returns null instead of throwing.
        if(localizedLayoutId > 0) {
            // The tag is read once here and passed down as a parameter, so the group methods never
            // read the view's tag themselves.
            final Object tag = view.getTag();
            if(tag == null) {
                // A missing tag is fatal for any layout in the table. Without this check, the
                // group methods would still fail, but with an IllegalArgumentException whose
                // message ends in "Received: null", because their equals calls are made on the
                // string literal.
                throw new RuntimeException("view must have a tag");
            }
            // Layouts are dispatched in groups of 50.
            int localizedLayout = (localizedLayoutId - 1) / 50;
            // Integer division maps 1-50 to 0, 51-100 to 1 and 101-150 to 2. There is no default
            // branch, so a group index of 3 or more matches no case and drops to the null return
            // below.
            switch(localizedLayout) {
                // Group 0 covers numbers 1 to 50, from ACTIVITYASKNAME to COACHCOUNTDOWNCARD.
                case  0: {
                    return createFirstGroupBinding(bindingComponent, view, localizedLayoutId, tag);
                }
                // Group 1 covers numbers 51 to 100, from COACHLANDCARD to OTHER.
                case  1: {
                    return createSecondGroupBinding(bindingComponent, view, localizedLayoutId, tag);
                }
                // Group 2 runs from PAYMENTLAYOUT through NOTIFICATIONCOUNT.
                case  2: {
                    return createThirdGroupBinding(bindingComponent, view, localizedLayoutId, tag);
                }
            }
        }
        // Reached for ids outside the table and for a group index with no case. In both situations
        // the caller gets null rather than an exception.
        return null;
    }

    /**
     * Each case follows one pattern. It compares the tag with the expected string or strings for
     * that layout. On a match it constructs the matching binding class from the component and the
     * root view. Otherwise it throws IllegalArgumentException naming the layout and the received
     * tag. The tag, not the layout id alone, picks the concrete class: activity_referral and
     * activity_tab_media each accept two tags and build a different class for each. For every
     * number from 1 to 50 the method either returns a binding or throws.
     */
    private final ViewDataBinding createFirstGroupBinding(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            // Tag strings take the form directory/name_0. The directory is layout or a qualified
            // one such as layout-v21, and the name is the layout's resource name, as in
            // R.layout.activity_ask_name.
            case  LAYOUT_ACTIVITYASKNAME: {
                // Calling equals on the literal means any tag that is not an equal String,
                // including an object of another type, simply fails to match and reaches the throw
                // below.
                if ("layout/activity_ask_name_0".equals(tag)) {
                    return new ActivityAskNameBinding(bindingComponent, view);
                }
                // The message appends the received tag through string concatenation, which calls
                // its toString. The stack trace therefore shows exactly what tag was found.
                throw new IllegalArgumentException("The tag for activity_ask_name is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYBUILDSPACE: {
                if ("layout/activity_build_space_0".equals(tag)) {
                    return new ActivityBuildSpaceBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_build_space is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCELEBRATION: {
                if ("layout/activity_celebration_0".equals(tag)) {
                    return new ActivityCelebrationBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_celebration is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCHECKLIST: {
                if ("layout/activity_check_list_0".equals(tag)) {
                    return new ActivityCheckListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_check_list is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCHOSECOUNCIL: {
                if ("layout/activity_chose_council_0".equals(tag)) {
                    return new ActivityChoseCouncilBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_chose_council is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCOACHCHAT: {
                if ("layout/activity_coach_chat_0".equals(tag)) {
                    return new ActivityCoachChatBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_coach_chat is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCOACHCONSENT: {
                if ("layout/activity_coach_consent_0".equals(tag)) {
                    return new ActivityCoachConsentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_coach_consent is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCOACHPACKS: {
                if ("layout/activity_coach_packs_0".equals(tag)) {
                    return new ActivityCoachPacksBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_coach_packs is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCOACHWELCOME: {
                if ("layout/activity_coach_welcome_0".equals(tag)) {
                    return new ActivityCoachWelcomeBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_coach_welcome is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCONCERN: {
                if ("layout/activity_concern_0".equals(tag)) {
                    return new ActivityConcernBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_concern is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCONVERSIONASSESSMENT: {
                if ("layout/activity_conversion_assessment_0".equals(tag)) {
                    return new ActivityConversionAssessmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_conversion_assessment is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCONVERSIONPLANS: {
                if ("layout/activity_conversion_plans_0".equals(tag)) {
                    return new ActivityConversionPlansBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_conversion_plans is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCOUNCILSEARCH: {
                if ("layout/activity_council_search_0".equals(tag)) {
                    return new ActivityCouncilSearchBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_council_search is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYFULLSCREENDETAILS: {
                if ("layout/activity_fullscreen_details_0".equals(tag)) {
                    return new ActivityFullscreenDetailsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_fullscreen_details is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYGPSCREEN: {
                if ("layout/activity_gp_screen_0".equals(tag)) {
                    return new ActivityGpScreenBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_gp_screen is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYMEDICINEREMINDER: {
                if ("layout/activity_medicine_reminder_0".equals(tag)) {
                    return new ActivityMedicineReminderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_medicine_reminder is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYONBOARDING: {
                if ("layout/activity_on_boarding_0".equals(tag)) {
                    return new ActivityOnBoardingBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_on_boarding is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYPREMIUMPLANS: {
                if ("layout/activity_premium_plans_0".equals(tag)) {
                    return new ActivityPremiumPlansBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_premium_plans is invalid. Received: " + tag);
            }
            // activity_referral has two tag strings, one per resource directory, and each builds a
            // different binding class.
            case  LAYOUT_ACTIVITYREFERRAL: {
                if ("layout/activity_referral_0".equals(tag)) {
                    return new ActivityReferralBinding(bindingComponent, view);
                }
                // A root carrying the layout-v21 tag gets ActivityReferralBindingW21. getLayoutId
                // maps both tags back to the same R.layout.activity_referral.
                if ("layout-v21/activity_referral_0".equals(tag)) {
                    return new ActivityReferralBindingW21(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_referral is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYREFERRALNEW: {
                if ("layout/activity_referral_new_0".equals(tag)) {
                    return new ActivityReferralNewBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_referral_new is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSCRATCHCARD: {
                if ("layout/activity_scratch_card_0".equals(tag)) {
                    return new ActivityScratchCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_scratch_card is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSESSION: {
                if ("layout/activity_session_0".equals(tag)) {
                    return new ActivitySessionBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_session is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSETREMINDER: {
                if ("layout/activity_set_reminder_0".equals(tag)) {
                    return new ActivitySetReminderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_set_reminder is invalid. Received: " + tag);
            }
            // Only the layout-v21 tag is accepted for activity_sheild. The plain
            // "layout/activity_sheild_0" tag throws here, and getLayoutId returns 0 for it.
            case  LAYOUT_ACTIVITYSHEILD: {
                if ("layout-v21/activity_sheild_0".equals(tag)) {
                    return new ActivitySheildBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_sheild is invalid. Received: " + tag);
            }
            // This is a distinct layout from activity_sheild above, number 25 against 24. It is
            // checked against its own plain-directory tag.
            case  LAYOUT_ACTIVITYSHIELD: {
                if ("layout/activity_shield_0".equals(tag)) {
                    return new ActivityShieldBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_shield is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSTARREDMESSAGE: {
                if ("layout/activity_starred_message_0".equals(tag)) {
                    return new ActivityStarredMessageBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_starred_message is invalid. Received: " + tag);
            }
            // Same two-tag shape as activity_referral. The plain tag gives ActivityTabMediaBinding
            // and the layout-v21 tag gives ActivityTabMediaBindingW21.
            case  LAYOUT_ACTIVITYTABMEDIA: {
                if ("layout/activity_tab_media_0".equals(tag)) {
                    return new ActivityTabMediaBinding(bindingComponent, view);
                }
                if ("layout-v21/activity_tab_media_0".equals(tag)) {
                    return new ActivityTabMediaBindingW21(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_tab_media is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTHOUGHTBOX: {
                if ("layout/activity_thought_box_0".equals(tag)) {
                    return new ActivityThoughtBoxBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_thought_box is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTOOLBUILDER: {
                if ("layout/activity_tool_builder_0".equals(tag)) {
                    return new ActivityToolBuilderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_tool_builder is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTOOLPREMIUM: {
                if ("layout/activity_tool_premium_0".equals(tag)) {
                    return new ActivityToolPremiumBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_tool_premium is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTOOLSEARCH: {
                if ("layout/activity_tool_search_0".equals(tag)) {
                    return new ActivityToolSearchBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_tool_search is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTOOLS: {
                if ("layout/activity_tools_0".equals(tag)) {
                    return new ActivityToolsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_tools is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYUKCUSTOM: {
                if ("layout/activity_uk_custom_0".equals(tag)) {
                    return new ActivityUkCustomBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_uk_custom is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYWELCOME: {
                if ("layout/activity_welcome_0".equals(tag)) {
                    return new ActivityWelcomeBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
            }
            // The binding class name does not follow the layout name here, and the same holds for
            // book_session_textview below. Searching for a class named after book_session_item
            // finds nothing, so follow the constructor call instead.
            case  LAYOUT_BOOKSESSIONITEM: {
                if ("layout/book_session_item_0".equals(tag)) {
                    return new BookSessionBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for book_session_item is invalid. Received: " + tag);
            }
            case  LAYOUT_BOOKSESSIONTEXTVIEW: {
                if ("layout/book_session_textview_0".equals(tag)) {
                    // book_session_textview builds BookSessionChipBinding.
                    return new BookSessionChipBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for book_session_textview is invalid. Received: " + tag);
            }
            case  LAYOUT_BULLETPOINTS: {
                if ("layout/bullet_points_0".equals(tag)) {
                    return new BulletPointsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for bullet_points is invalid. Received: " + tag);
            }
            case  LAYOUT_BUTTON: {
                if ("layout/button_0".equals(tag)) {
                    return new ButtonBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for button is invalid. Received: " + tag);
            }
            case  LAYOUT_BUTTONBINDER: {
                if ("layout/button_binder_0".equals(tag)) {
                    return new ButtonBinderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for button_binder is invalid. Received: " + tag);
            }
            case  LAYOUT_CALENDARLAYOUT: {
                if ("layout/calendar_layout_0".equals(tag)) {
                    return new CalendarLayoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for calendar_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_CATEGORYTOOLPACK: {
                if ("layout/category_toolpack_0".equals(tag)) {
                    return new CategoryToolpackBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for category_toolpack is invalid. Received: " + tag);
            }
            case  LAYOUT_CHATTOOLSSTARTEDITEM: {
                if ("layout/chat_tools_started_item_0".equals(tag)) {
                    return new ChatToolsStartedItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for chat_tools_started_item is invalid. Received: " + tag);
            }
            case  LAYOUT_CHECKBOXBIND: {
                if ("layout/check_box_bind_0".equals(tag)) {
                    return new CheckBoxBindBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for check_box_bind is invalid. Received: " + tag);
            }
            case  LAYOUT_CHECKLISTEDITITEM: {
                if ("layout/checklist_edit_item_0".equals(tag)) {
                    return new ChecklistEditItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for checklist_edit_item is invalid. Received: " + tag);
            }
            case  LAYOUT_CHECKLISTITEM: {
                if ("layout/checklist_item_0".equals(tag)) {
                    return new ChecklistItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for checklist_item is invalid. Received: " + tag);
            }
            case  LAYOUT_CHIPADAPTERITEM: {
                if ("layout/chip_adapter_item_0".equals(tag)) {
                    return new ChipAdapterItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for chip_adapter_item is invalid. Received: " + tag);
            }
            case  LAYOUT_CLINICALASSESSMENT: {
                if ("layout/clinical_assessment_0".equals(tag)) {
                    return new ClinicalAssessmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for clinical_assessment is invalid. Received: " + tag);
            }
            // clinical_assessment_item builds ClinicalAssessmentBinding2, not a class named after
            // the item layout. clinical_assessment, just above, keeps ClinicalAssessmentBinding.
            case  LAYOUT_CLINICALASSESSMENTITEM: {
                if ("layout/clinical_assessment_item_0".equals(tag)) {
                    return new ClinicalAssessmentBinding2(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for clinical_assessment_item is invalid. Received: " + tag);
            }
            case  LAYOUT_COACHCONCERNSCREEN: {
                if ("layout/coach_concern_screen_0".equals(tag)) {
                    return new CoachConcernScreenBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for coach_concern_screen is invalid. Received: " + tag);
            }
            // Number 50 is the last case group 0 can receive. COACHLANDCARD, 51, is handled in the
            // next method.
            case  LAYOUT_COACHCOUNTDOWNCARD: {
                if ("layout/coach_countdown_card_0".equals(tag)) {
                    return new CoachCountdownCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for coach_countdown_card is invalid. Received: " + tag);
            }
        }
        // Only reached for a number from 1 to 50 that has no case above, which the gap-free
        // numbering rules out for now. getDataBinder passes the null straight back to its caller.
        return null;
    }

    /**
     * Uses the same tag-matching pattern as createFirstGroupBinding, for numbers 51 to 100. One
     * layout here accepts a second, layout-v21, tag. Several layouts in this range build classes
     * whose names drop or change part of the layout name, so the constructor call in each case is
     * the reliable guide to which class a layout produces.
     */
    private final ViewDataBinding createSecondGroupBinding(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            // Number 51 is the first case this method receives, since (51 - 1) / 50 = 1.
            case  LAYOUT_COACHLANDCARD: {
                if ("layout/coach_land_card_0".equals(tag)) {
                    return new CoachLandCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for coach_land_card is invalid. Received: " + tag);
            }
            case  LAYOUT_COACHLANDSMALLCARD: {
                if ("layout/coach_land_small_card_0".equals(tag)) {
                    return new CoachLandSmallCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for coach_land_small_card is invalid. Received: " + tag);
            }
            case  LAYOUT_COACHLAYER: {
                if ("layout/coach_layer_0".equals(tag)) {
                    return new CoachLayerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for coach_layer is invalid. Received: " + tag);
            }
            case  LAYOUT_COACHNOTIFICATIONCHECKDIALOG: {
                if ("layout/coach_notification_check_dialog_0".equals(tag)) {
                    return new CoachNotificationCheckDialogBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for coach_notification_check_dialog is invalid. Received: " + tag);
            }
            case  LAYOUT_COACHTOASTCARD: {
                if ("layout/coach_toast_card_0".equals(tag)) {
                    return new CoachToastCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for coach_toast_card is invalid. Received: " + tag);
            }
            case  LAYOUT_COLLAPSIBLECHECKLISTITEM: {
                if ("layout/collapsible_checklist_item_0".equals(tag)) {
                    return new CollapsibleChecklistItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for collapsible_checklist_item is invalid. Received: " + tag);
            }
            case  LAYOUT_CONSENTBANNER: {
                if ("layout/consent_banner_0".equals(tag)) {
                    return new ConsentBannerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for consent_banner is invalid. Received: " + tag);
            }
            case  LAYOUT_DATE: {
                if ("layout/date_0".equals(tag)) {
                    return new DateBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for date is invalid. Received: " + tag);
            }
            case  LAYOUT_DATESTRIP: {
                if ("layout/date_strip_0".equals(tag)) {
                    return new DateStripBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for date_strip is invalid. Received: " + tag);
            }
            case  LAYOUT_DEFAULTLARGECARD: {
                if ("layout/default_large_card_0".equals(tag)) {
                    return new DefaultLargeCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for default_large_card is invalid. Received: " + tag);
            }
            case  LAYOUT_DISMISSCARDLAYOUT: {
                if ("layout/dismiss_card_layout_0".equals(tag)) {
                    return new DismissCardLayoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dismiss_card_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ECDROPDOWN: {
                if ("layout/ec_drop_down_0".equals(tag)) {
                    return new EcDropDownBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for ec_drop_down is invalid. Received: " + tag);
            }
            case  LAYOUT_ECEDITTEXT: {
                if ("layout/ec_edit_text_0".equals(tag)) {
                    return new EcEditTextBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for ec_edit_text is invalid. Received: " + tag);
            }
            // edit_text_item builds EditTextBinding, while ec_edit_text above builds
            // EcEditTextBinding. The two are separate layouts with numbers 64 and 63.
            case  LAYOUT_EDITTEXTITEM: {
                if ("layout/edit_text_item_0".equals(tag)) {
                    return new EditTextBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for edit_text_item is invalid. Received: " + tag);
            }
            case  LAYOUT_EMERGENCYCONTACT: {
                if ("layout/emergency_contact_0".equals(tag)) {
                    return new EmergencyContactBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for emergency_contact is invalid. Received: " + tag);
            }
            case  LAYOUT_FEEDCHECKINCARD: {
                if ("layout/feed_check_in_card_0".equals(tag)) {
                    return new FeedCheckInCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for feed_check_in_card is invalid. Received: " + tag);
            }
            case  LAYOUT_FEEDCOACHCARD: {
                if ("layout/feed_coach_card_0".equals(tag)) {
                    return new FeedCoachCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for feed_coach_card is invalid. Received: " + tag);
            }
            case  LAYOUT_FEEDCOACHLANDCARD: {
                if ("layout/feed_coach_land_card_0".equals(tag)) {
                    return new FeedCoachLandCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for feed_coach_land_card is invalid. Received: " + tag);
            }
            case  LAYOUT_FEEDCOACHVIDEO: {
                if ("layout/feed_coach_video_0".equals(tag)) {
                    return new FeedCoachVideoBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for feed_coach_video is invalid. Received: " + tag);
            }
            case  LAYOUT_FEEDFORNOWITEM: {
                if ("layout/feed_for_now_item_0".equals(tag)) {
                    return new FeedForNowItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for feed_for_now_item is invalid. Received: " + tag);
            }
            case  LAYOUT_FEEDITEMVIDEOLAYOUT: {
                if ("layout/feed_item_video_layout_0".equals(tag)) {
                    return new FeedItemVideoLayoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for feed_item_video_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_FEEDSTRESSSHIELD: {
                if ("layout/feed_stress_shield_0".equals(tag)) {
                    // feed_stress_shield builds StressShieldBinding, without the feed prefix.
                    return new StressShieldBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for feed_stress_shield is invalid. Received: " + tag);
            }
            case  LAYOUT_FEEDTOOLPACK: {
                if ("layout/feed_tool_pack_0".equals(tag)) {
                    return new FeedToolPackBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for feed_tool_pack is invalid. Received: " + tag);
            }
            case  LAYOUT_FEEDTOOLSLIDER: {
                if ("layout/feed_tool_slider_0".equals(tag)) {
                    // feed_tool_slider builds ToolSliderBinding.
                    return new ToolSliderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for feed_tool_slider is invalid. Received: " + tag);
            }
            case  LAYOUT_FEEDUPCOMINGSESSION: {
                if ("layout/feed_upcoming_session_0".equals(tag)) {
                    // feed_upcoming_session builds UpcomingSessionBinding3. This is a different
                    // class from the UpcomingSessionBinding that upcoming_session builds in the
                    // third group.
                    return new UpcomingSessionBinding3(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for feed_upcoming_session is invalid. Received: " + tag);
            }
            case  LAYOUT_FEEDWYSACARD: {
                if ("layout/feed_wysa_card_0".equals(tag)) {
                    return new WysaCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for feed_wysa_card is invalid. Received: " + tag);
            }
            case  LAYOUT_FORNOWFRAGMENT: {
                if ("layout/for_now_fragment_0".equals(tag)) {
                    return new ForNowFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for for_now_fragment is invalid. Received: " + tag);
            }
            case  LAYOUT_FORNOWITEM: {
                if ("layout/for_now_item_0".equals(tag)) {
                    return new ForNowItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for for_now_item is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTJOURNEY: {
                if ("layout/fragment_journey_0".equals(tag)) {
                    return new FragmentJourneyBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_journey is invalid. Received: " + tag);
            }
            case  LAYOUT_GENERICCARDITEM: {
                if ("layout/generic_card_item_0".equals(tag)) {
                    return new GenericCardItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for generic_card_item is invalid. Received: " + tag);
            }
            case  LAYOUT_HEADERTEXT: {
                if ("layout/header_text_0".equals(tag)) {
                    return new HeaderTextBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for header_text is invalid. Received: " + tag);
            }
            case  LAYOUT_HOMEFRAGMENT: {
                if ("layout/home_fragment_0".equals(tag)) {
                    return new HomeFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_fragment is invalid. Received: " + tag);
            }
            case  LAYOUT_HOMEWYSAITEM: {
                if ("layout/home_wysa_item_0".equals(tag)) {
                    return new HomeWysaItemBinding(bindingComponent, view);
                }
                // The layout-v21 tag builds the W21 binding class. getLayoutId maps both this tag
                // and the plain one to the same layout id.
                if ("layout-v21/home_wysa_item_0".equals(tag)) {
                    return new HomeWysaItemBindingW21(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_wysa_item is invalid. Received: " + tag);
            }
            case  LAYOUT_HOMEWYSAITEMZERO: {
                if ("layout/home_wysa_item_zero_0".equals(tag)) {
                    return new HomeWysaItemZeroBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_wysa_item_zero is invalid. Received: " + tag);
            }
            case  LAYOUT_IMAGECONTAINERLAYOUT: {
                if ("layout/image_container_layout_0".equals(tag)) {
                    return new ImageContainerLayoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for image_container_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_IMAGETEXT: {
                if ("layout/image_text_0".equals(tag)) {
                    return new ImageTextBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for image_text is invalid. Received: " + tag);
            }
            case  LAYOUT_INFORMEDCONSENT: {
                if ("layout/informed_consent_0".equals(tag)) {
                    return new InformedConsentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for informed_consent is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMCOACHIMAGE: {
                if ("layout/item_coach_image_0".equals(tag)) {
                    // item_coach_image builds ImageItemBinding.
                    return new ImageItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_coach_image is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMRIGHTIMAGE: {
                if ("layout/item_right_image_0".equals(tag)) {
                    return new ItemRightImageBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_right_image is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMSHIELD: {
                if ("layout/item_shield_0".equals(tag)) {
                    // ItemShieldBinding belongs to item_shield. The similarly named
                    // ShieldItemBinding belongs to therapy_shield_item in the third group.
                    return new ItemShieldBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_shield is invalid. Received: " + tag);
            }
            case  LAYOUT_JOURNEYLISTITEM: {
                if ("layout/journey_list_item_0".equals(tag)) {
                    return new JourneyListItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for journey_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_JOURNEYSESSIONITEM: {
                if ("layout/journey_session_item_0".equals(tag)) {
                    return new JourneySessionItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for journey_session_item is invalid. Received: " + tag);
            }
            case  LAYOUT_LINEARLAYOUT: {
                if ("layout/linear_layout_0".equals(tag)) {
                    return new LinearLayoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for linear_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_LISTSEARCHITEM: {
                if ("layout/list_search_item_0".equals(tag)) {
                    return new ListSearchItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for list_search_item is invalid. Received: " + tag);
            }
            case  LAYOUT_LOADMORE: {
                if ("layout/load_more_0".equals(tag)) {
                    return new LoadMoreBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for load_more is invalid. Received: " + tag);
            }
            case  LAYOUT_MAINACTIVITYBOTTOM: {
                if ("layout/main_activity_bottom_0".equals(tag)) {
                    return new MainActivityBottomBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for main_activity_bottom is invalid. Received: " + tag);
            }
            case  LAYOUT_ME: {
                if ("layout/me_0".equals(tag)) {
                    return new MeBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for me is invalid. Received: " + tag);
            }
            case  LAYOUT_MINICARD: {
                if ("layout/mini_card_0".equals(tag)) {
                    return new MiniCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for mini_card is invalid. Received: " + tag);
            }
            case  LAYOUT_NEXTSTEPS: {
                if ("layout/next_steps_0".equals(tag)) {
                    return new NextStepsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for next_steps is invalid. Received: " + tag);
            }
            // Number 100 is the last case for group 1.
            case  LAYOUT_OTHER: {
                if ("layout/other_0".equals(tag)) {
                    return new OtherBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for other is invalid. Received: " + tag);
            }
        }
        // Reached only for a number from 51 to 100 without a case. The null goes back through
        // getDataBinder.
        return null;
    }

    /**
     * Handles numbers 101 to 138 (group 2). New layouts numbered up to 150 still land in this
     * group. Number 151 starts a group index of 3, which getDataBinder has no case for.
     */
    private final ViewDataBinding createThirdGroupBinding(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
        // Numbers 139 to 150 would arrive here from getDataBinder but match no case and reach the
        // null return at the end. Adding a layout therefore needs its case here as well as its
        // constant and table entry.
        switch(localizedLayoutId) {
            // Number 101. Because (101 - 1) / 50 = 2, this case sits here and not in
            // createSecondGroupBinding.
            case  LAYOUT_PAYMENTLAYOUT: {
                if ("layout/payment_layout_0".equals(tag)) {
                    return new PaymentLayoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for payment_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_PLANSITEM: {
                if ("layout/plans_item_0".equals(tag)) {
                    return new PlansItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for plans_item is invalid. Received: " + tag);
            }
            case  LAYOUT_PRICINGCTA: {
                if ("layout/pricing_cta_0".equals(tag)) {
                    return new PricingCtaBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for pricing_cta is invalid. Received: " + tag);
            }
            case  LAYOUT_PRIVACYCLOSEDLAYOUT: {
                if ("layout/privacy_closed_layout_0".equals(tag)) {
                    return new PrivacyClosedLayoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for privacy_closed_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_PRIVACYOPENLAYOUT: {
                if ("layout/privacy_open_layout_0".equals(tag)) {
                    return new PrivacyOpenLayoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for privacy_open_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_PRIVACYTERMS: {
                if ("layout/privacy_terms_0".equals(tag)) {
                    return new PrivacyTermsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for privacy_terms is invalid. Received: " + tag);
            }
            case  LAYOUT_PRIVACYTERMSADAPTERITEM: {
                if ("layout/privacy_terms_adapter_item_0".equals(tag)) {
                    return new PrivacyTermsAdapterItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for privacy_terms_adapter_item is invalid. Received: " + tag);
            }
            case  LAYOUT_PRIVACYTERMSDIALOG: {
                if ("layout/privacy_terms_dialog_0".equals(tag)) {
                    return new PrivacyTermsDialogBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for privacy_terms_dialog is invalid. Received: " + tag);
            }
            case  LAYOUT_QUIZLAYOUT: {
                if ("layout/quiz_layout_0".equals(tag)) {
                    return new QuizLayoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for quiz_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_RATINGFEEDBACKDIALOG: {
                if ("layout/rating_feedback_dialog_0".equals(tag)) {
                    return new RatingFeedbackDialogBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for rating_feedback_dialog is invalid. Received: " + tag);
            }
            case  LAYOUT_RATINGFULLSCREENDIALOG: {
                if ("layout/rating_fullscreen_dialog_0".equals(tag)) {
                    return new RatingFullscreenDialogBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for rating_fullscreen_dialog is invalid. Received: " + tag);
            }
            case  LAYOUT_RENAMECARD: {
                if ("layout/rename_card_0".equals(tag)) {
                    return new RenameCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for rename_card is invalid. Received: " + tag);
            }
            case  LAYOUT_RESIZEABLEITEM: {
                if ("layout/resizeable_item_0".equals(tag)) {
                    return new ResizeableItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for resizeable_item is invalid. Received: " + tag);
            }
            case  LAYOUT_SINGLEPLANCONVERSIONLAYOUT: {
                if ("layout/single_plan_conversion_layout_0".equals(tag)) {
                    return new SinglePlanConversionLayoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for single_plan_conversion_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_SOCIALPROOF: {
                if ("layout/social_proof_0".equals(tag)) {
                    return new SocialProofBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for social_proof is invalid. Received: " + tag);
            }
            case  LAYOUT_SOSBOTTOMADAPTERITEM: {
                if ("layout/sos_bottom_adapter_item_0".equals(tag)) {
                    return new SosBottomAdapterItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for sos_bottom_adapter_item is invalid. Received: " + tag);
            }
            case  LAYOUT_SOSBUTTONADAPTERITEM: {
                if ("layout/sos_button_adapter_item_0".equals(tag)) {
                    return new SosButtonAdapterItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for sos_button_adapter_item is invalid. Received: " + tag);
            }
            case  LAYOUT_SOSDIALOGFRAGMENT: {
                if ("layout/sos_dialog_fragment_0".equals(tag)) {
                    return new SosDialogFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for sos_dialog_fragment is invalid. Received: " + tag);
            }
            case  LAYOUT_SOSTOPADAPTERITEM: {
                if ("layout/sos_top_adapter_item_0".equals(tag)) {
                    return new SosTopAdapterItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for sos_top_adapter_item is invalid. Received: " + tag);
            }
            case  LAYOUT_STARMESSAGEITEM: {
                if ("layout/star_message_item_0".equals(tag)) {
                    return new StarMessageItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for star_message_item is invalid. Received: " + tag);
            }
            case  LAYOUT_STARMESSAGESDIALOG: {
                if ("layout/star_messages_dialog_0".equals(tag)) {
                    return new StarMessagesDialogBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for star_messages_dialog is invalid. Received: " + tag);
            }
            case  LAYOUT_STARS: {
                if ("layout/stars_0".equals(tag)) {
                    return new StarsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for stars is invalid. Received: " + tag);
            }
            case  LAYOUT_STEPSLAYOUT: {
                if ("layout/steps_layout_0".equals(tag)) {
                    return new StepsLayoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for steps_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_SUPPORTCARD: {
                if ("layout/support_card_0".equals(tag)) {
                    return new SupportCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for support_card is invalid. Received: " + tag);
            }
            case  LAYOUT_TEXTIMAGE: {
                if ("layout/text_image_0".equals(tag)) {
                    return new TextImageBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for text_image is invalid. Received: " + tag);
            }
            case  LAYOUT_TEXTVIEWBIND: {
                if ("layout/text_view_bind_0".equals(tag)) {
                    return new TextViewBindBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for text_view_bind is invalid. Received: " + tag);
            }
            case  LAYOUT_TEXTVIEWSIMPLE: {
                if ("layout/textview_simple_0".equals(tag)) {
                    return new TextviewSimpleBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for textview_simple is invalid. Received: " + tag);
            }
            case  LAYOUT_THERAPYSHIELDITEM: {
                if ("layout/therapy_shield_item_0".equals(tag)) {
                    // therapy_shield_item builds ShieldItemBinding.
                    return new ShieldItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for therapy_shield_item is invalid. Received: " + tag);
            }
            case  LAYOUT_TOOLBANNER: {
                if ("layout/tool_banner_0".equals(tag)) {
                    return new ToolBannerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for tool_banner is invalid. Received: " + tag);
            }
            // tool_item accepts two tags. Unlike the other two-tag layouts, its second tag comes
            // from the layout-v23 directory and builds ToolItemBindingW23.
            case  LAYOUT_TOOLITEM: {
                if ("layout/tool_item_0".equals(tag)) {
                    return new ToolItemBinding(bindingComponent, view);
                }
                // The plain tag is checked first, but order does not change the result: the two
                // strings differ, and each match returns immediately.
                if ("layout-v23/tool_item_0".equals(tag)) {
                    return new ToolItemBindingW23(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for tool_item is invalid. Received: " + tag);
            }
            case  LAYOUT_TOOLPACKITEM: {
                if ("layout/tool_pack_item_0".equals(tag)) {
                    return new ToolPackItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for tool_pack_item is invalid. Received: " + tag);
            }
            case  LAYOUT_TOOLPREMIUMHEADER: {
                if ("layout/tool_premium_header_0".equals(tag)) {
                    return new ToolPremiumHeaderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for tool_premium_header is invalid. Received: " + tag);
            }
            case  LAYOUT_TOOLPREMIUMPAGER: {
                if ("layout/tool_premium_pager_0".equals(tag)) {
                    return new ToolPremiumPagerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for tool_premium_pager is invalid. Received: " + tag);
            }
            case  LAYOUT_TOOLSITEMSFIXED: {
                if ("layout/tools_items_fixed_0".equals(tag)) {
                    return new ToolsItemsFixedBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for tools_items_fixed is invalid. Received: " + tag);
            }
            case  LAYOUT_UPCOMINGSESSION: {
                if ("layout/upcoming_session_0".equals(tag)) {
                    // This UpcomingSessionBinding is resolved from the app.databinding.impl
                    // import, not from app.databinding2 like the other binding classes here.
                    return new UpcomingSessionBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for upcoming_session is invalid. Received: " + tag);
            }
            case  LAYOUT_UPGRADEPLANCARD: {
                if ("layout/upgrade_plan_card_0".equals(tag)) {
                    return new UpgradePlanCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for upgrade_plan_card is invalid. Received: " + tag);
            }
            // Number 137; notification_count, the include of rating_fullscreen_dialog, is 138.
            case  LAYOUT_VIDEOACTIVITIY: {
                if ("layout/video_activitiy_0".equals(tag)) {
                    return new VideoActivitiyBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for video_activitiy is invalid. Received: " + tag);
            }
            // Number 138 is the highest internal number, and (138 - 1) / 50 = 2 places it here.
            case  LAYOUT_NOTIFICATIONCOUNT: {
                if ("layout/notification_count_0".equals(tag)) {
                    return new NotificationCountBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_count is invalid. Received: " + tag);
            }
        }
        // Returns null for numbers from 101 to 150 that have no case, which today is 139 to 150.
        return null;
    }

    /**
     * Entry point for a layout whose root is given as several views. For ids in the table it only
     * checks that the first view has a tag and then returns null, because no layout here is
     * handled in this method. Ids outside the table return null without any tag being read. A
     * caller therefore never gets a binding from this overload for any of the 138 layouts.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        // A null or empty array is answered with null before views[0] is read. The index access
        // below therefore cannot fail on a null or empty array.
        if(views == null || views.length == 0) {
            return null;
        }
        // Same lookup as the single-view overload. 0 means the id is not in the table.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read. The rest of the array is never touched.
            final Object tag = views[0].getTag();
            if(tag == null) {
                // Same failure as the single-view path, so a tagless first view fails the same way
                // whichever overload is called.
                throw new RuntimeException("view must have a tag");
            }
        }
        // Every path that reaches this line returns null, whether or not the id was found in the
        // table.
        return null;
    }

    /**
     * Reverse of the tag check in getDataBinder: it turns a tag string such as "layout/date_0"
     * into R.layout.date. The layouts with two tags map both strings to one id, so a layout-v21 or
     * layout-v23 tag resolves to the same layout as the plain tag. Because InnerLayoutIdLookup is
     * a nested holder class, its map is first built on the first call that gets past the null
     * check.
     */
    @Override
    public int getLayoutId(String tag) {
        // Null is handled before the map is touched, so a null tag neither triggers the holder's
        // initialization nor reaches HashMap.get. Both a null tag and an unknown one answer 0.
        if (tag == null) {
            return 0;
        }
        // This is an exact string match with no stripping of directory prefixes. For example,
        // "layout/activity_sheild_0" is not found and gives 0, while
        // "layout-v21/activity_sheild_0" is found.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The null test prevents auto-unboxing from throwing NullPointerException when the tag is
        // not a key.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Only id 0 has a name, "_all". Any other id returns null, because SparseArray.get without a
     * default gives null for absent keys.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Nested holder class. Its table is built the first time convertBrIdToString reads sKeys, not
     * when DataBinderMapperImpl itself is loaded.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            // 0 is the only entry, so the capacity of 1 above is exact.
            sKeys.put(0, "_all");
        }
    }

    /**
     * Second holder class. Its HashMap is filled on the first getLayoutId call with a non-null
     * tag, separately from INTERNAL_LAYOUT_ID_LOOKUP, which the outer class's static block builds
     * when the outer class is initialized.
     */
    private static class InnerLayoutIdLookup {
        /**
         * 142 is the 138 layouts plus four second tags: three from layout-v21 and the one from
         * layout-v23. activity_sheild has only its layout-v21 tag and is counted among the 138.
         * HashMap rounds a requested capacity of 142 up to a table of 256 with a resize threshold
         * of 192 at the default load factor 0.75, so all 142 puts fit without rehashing.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(142);

        static {
            // Keys must match the literal tags tested in the group methods character for
            // character. A tag accepted there but absent here would bind correctly but give 0 from
            // getLayoutId.
            sKeys.put("layout/activity_ask_name_0", R.layout.activity_ask_name);
            sKeys.put("layout/activity_build_space_0", R.layout.activity_build_space);
            sKeys.put("layout/activity_celebration_0", R.layout.activity_celebration);
            sKeys.put("layout/activity_check_list_0", R.layout.activity_check_list);
            sKeys.put("layout/activity_chose_council_0", R.layout.activity_chose_council);
            sKeys.put("layout/activity_coach_chat_0", R.layout.activity_coach_chat);
            sKeys.put("layout/activity_coach_consent_0", R.layout.activity_coach_consent);
            sKeys.put("layout/activity_coach_packs_0", R.layout.activity_coach_packs);
            sKeys.put("layout/activity_coach_welcome_0", R.layout.activity_coach_welcome);
            sKeys.put("layout/activity_concern_0", R.layout.activity_concern);
            sKeys.put("layout/activity_conversion_assessment_0", R.layout.activity_conversion_assessment);
            sKeys.put("layout/activity_conversion_plans_0", R.layout.activity_conversion_plans);
            sKeys.put("layout/activity_council_search_0", R.layout.activity_council_search);
            sKeys.put("layout/activity_fullscreen_details_0", R.layout.activity_fullscreen_details);
            sKeys.put("layout/activity_gp_screen_0", R.layout.activity_gp_screen);
            sKeys.put("layout/activity_medicine_reminder_0", R.layout.activity_medicine_reminder);
            sKeys.put("layout/activity_on_boarding_0", R.layout.activity_on_boarding);
            sKeys.put("layout/activity_premium_plans_0", R.layout.activity_premium_plans);
            // Both directory variants of activity_referral map to the same resource id. The keys
            // differ, so the second put does not overwrite the first.
            sKeys.put("layout/activity_referral_0", R.layout.activity_referral);
            // Second tag for activity_referral, from layout-v21, with the same target id as the
            // line above.
            sKeys.put("layout-v21/activity_referral_0", R.layout.activity_referral);
            sKeys.put("layout/activity_referral_new_0", R.layout.activity_referral_new);
            sKeys.put("layout/activity_scratch_card_0", R.layout.activity_scratch_card);
            sKeys.put("layout/activity_session_0", R.layout.activity_session);
            sKeys.put("layout/activity_set_reminder_0", R.layout.activity_set_reminder);
            // activity_sheild is registered under its layout-v21 tag alone, matching the single
            // tag its case in createFirstGroupBinding accepts.
            sKeys.put("layout-v21/activity_sheild_0", R.layout.activity_sheild);
            sKeys.put("layout/activity_shield_0", R.layout.activity_shield);
            sKeys.put("layout/activity_starred_message_0", R.layout.activity_starred_message);
            sKeys.put("layout/activity_tab_media_0", R.layout.activity_tab_media);
            // Second tag for activity_tab_media, with the same target id as the line above.
            sKeys.put("layout-v21/activity_tab_media_0", R.layout.activity_tab_media);
            sKeys.put("layout/activity_thought_box_0", R.layout.activity_thought_box);
            sKeys.put("layout/activity_tool_builder_0", R.layout.activity_tool_builder);
            sKeys.put("layout/activity_tool_premium_0", R.layout.activity_tool_premium);
            sKeys.put("layout/activity_tool_search_0", R.layout.activity_tool_search);
            sKeys.put("layout/activity_tools_0", R.layout.activity_tools);
            sKeys.put("layout/activity_uk_custom_0", R.layout.activity_uk_custom);
            sKeys.put("layout/activity_welcome_0", R.layout.activity_welcome);
            sKeys.put("layout/book_session_item_0", R.layout.book_session_item);
            sKeys.put("layout/book_session_textview_0", R.layout.book_session_textview);
            sKeys.put("layout/bullet_points_0", R.layout.bullet_points);
            sKeys.put("layout/button_0", R.layout.button);
            sKeys.put("layout/button_binder_0", R.layout.button_binder);
            sKeys.put("layout/calendar_layout_0", R.layout.calendar_layout);
            sKeys.put("layout/category_toolpack_0", R.layout.category_toolpack);
            sKeys.put("layout/chat_tools_started_item_0", R.layout.chat_tools_started_item);
            sKeys.put("layout/check_box_bind_0", R.layout.check_box_bind);
            sKeys.put("layout/checklist_edit_item_0", R.layout.checklist_edit_item);
            sKeys.put("layout/checklist_item_0", R.layout.checklist_item);
            sKeys.put("layout/chip_adapter_item_0", R.layout.chip_adapter_item);
            sKeys.put("layout/clinical_assessment_0", R.layout.clinical_assessment);
            sKeys.put("layout/clinical_assessment_item_0", R.layout.clinical_assessment_item);
            sKeys.put("layout/coach_concern_screen_0", R.layout.coach_concern_screen);
            sKeys.put("layout/coach_countdown_card_0", R.layout.coach_countdown_card);
            sKeys.put("layout/coach_land_card_0", R.layout.coach_land_card);
            sKeys.put("layout/coach_land_small_card_0", R.layout.coach_land_small_card);
            sKeys.put("layout/coach_layer_0", R.layout.coach_layer);
            sKeys.put("layout/coach_notification_check_dialog_0", R.layout.coach_notification_check_dialog);
            sKeys.put("layout/coach_toast_card_0", R.layout.coach_toast_card);
            sKeys.put("layout/collapsible_checklist_item_0", R.layout.collapsible_checklist_item);
            sKeys.put("layout/consent_banner_0", R.layout.consent_banner);
            sKeys.put("layout/date_0", R.layout.date);
            sKeys.put("layout/date_strip_0", R.layout.date_strip);
            sKeys.put("layout/default_large_card_0", R.layout.default_large_card);
            sKeys.put("layout/dismiss_card_layout_0", R.layout.dismiss_card_layout);
            sKeys.put("layout/ec_drop_down_0", R.layout.ec_drop_down);
            sKeys.put("layout/ec_edit_text_0", R.layout.ec_edit_text);
            sKeys.put("layout/edit_text_item_0", R.layout.edit_text_item);
            sKeys.put("layout/emergency_contact_0", R.layout.emergency_contact);
            sKeys.put("layout/feed_check_in_card_0", R.layout.feed_check_in_card);
            sKeys.put("layout/feed_coach_card_0", R.layout.feed_coach_card);
            sKeys.put("layout/feed_coach_land_card_0", R.layout.feed_coach_land_card);
            sKeys.put("layout/feed_coach_video_0", R.layout.feed_coach_video);
            sKeys.put("layout/feed_for_now_item_0", R.layout.feed_for_now_item);
            sKeys.put("layout/feed_item_video_layout_0", R.layout.feed_item_video_layout);
            sKeys.put("layout/feed_stress_shield_0", R.layout.feed_stress_shield);
            sKeys.put("layout/feed_tool_pack_0", R.layout.feed_tool_pack);
            sKeys.put("layout/feed_tool_slider_0", R.layout.feed_tool_slider);
            sKeys.put("layout/feed_upcoming_session_0", R.layout.feed_upcoming_session);
            sKeys.put("layout/feed_wysa_card_0", R.layout.feed_wysa_card);
            sKeys.put("layout/for_now_fragment_0", R.layout.for_now_fragment);
            sKeys.put("layout/for_now_item_0", R.layout.for_now_item);
            sKeys.put("layout/fragment_journey_0", R.layout.fragment_journey);
            sKeys.put("layout/generic_card_item_0", R.layout.generic_card_item);
            sKeys.put("layout/header_text_0", R.layout.header_text);
            sKeys.put("layout/home_fragment_0", R.layout.home_fragment);
            sKeys.put("layout/home_wysa_item_0", R.layout.home_wysa_item);
            // Second tag for the layout above, again pointing to the same id.
            sKeys.put("layout-v21/home_wysa_item_0", R.layout.home_wysa_item);
            sKeys.put("layout/home_wysa_item_zero_0", R.layout.home_wysa_item_zero);
            sKeys.put("layout/image_container_layout_0", R.layout.image_container_layout);
            sKeys.put("layout/image_text_0", R.layout.image_text);
            sKeys.put("layout/informed_consent_0", R.layout.informed_consent);
            sKeys.put("layout/item_coach_image_0", R.layout.item_coach_image);
            sKeys.put("layout/item_right_image_0", R.layout.item_right_image);
            sKeys.put("layout/item_shield_0", R.layout.item_shield);
            sKeys.put("layout/journey_list_item_0", R.layout.journey_list_item);
            sKeys.put("layout/journey_session_item_0", R.layout.journey_session_item);
            sKeys.put("layout/linear_layout_0", R.layout.linear_layout);
            sKeys.put("layout/list_search_item_0", R.layout.list_search_item);
            sKeys.put("layout/load_more_0", R.layout.load_more);
            sKeys.put("layout/main_activity_bottom_0", R.layout.main_activity_bottom);
            sKeys.put("layout/me_0", R.layout.me);
            sKeys.put("layout/mini_card_0", R.layout.mini_card);
            sKeys.put("layout/next_steps_0", R.layout.next_steps);
            sKeys.put("layout/other_0", R.layout.other);
            sKeys.put("layout/payment_layout_0", R.layout.payment_layout);
            sKeys.put("layout/plans_item_0", R.layout.plans_item);
            sKeys.put("layout/pricing_cta_0", R.layout.pricing_cta);
            sKeys.put("layout/privacy_closed_layout_0", R.layout.privacy_closed_layout);
            sKeys.put("layout/privacy_open_layout_0", R.layout.privacy_open_layout);
            sKeys.put("layout/privacy_terms_0", R.layout.privacy_terms);
            sKeys.put("layout/privacy_terms_adapter_item_0", R.layout.privacy_terms_adapter_item);
            sKeys.put("layout/privacy_terms_dialog_0", R.layout.privacy_terms_dialog);
            sKeys.put("layout/quiz_layout_0", R.layout.quiz_layout);
            sKeys.put("layout/rating_feedback_dialog_0", R.layout.rating_feedback_dialog);
            sKeys.put("layout/rating_fullscreen_dialog_0", R.layout.rating_fullscreen_dialog);
            sKeys.put("layout/rename_card_0", R.layout.rename_card);
            sKeys.put("layout/resizeable_item_0", R.layout.resizeable_item);
            sKeys.put("layout/single_plan_conversion_layout_0", R.layout.single_plan_conversion_layout);
            sKeys.put("layout/social_proof_0", R.layout.social_proof);
            sKeys.put("layout/sos_bottom_adapter_item_0", R.layout.sos_bottom_adapter_item);
            sKeys.put("layout/sos_button_adapter_item_0", R.layout.sos_button_adapter_item);
            sKeys.put("layout/sos_dialog_fragment_0", R.layout.sos_dialog_fragment);
            sKeys.put("layout/sos_top_adapter_item_0", R.layout.sos_top_adapter_item);
            sKeys.put("layout/star_message_item_0", R.layout.star_message_item);
            sKeys.put("layout/star_messages_dialog_0", R.layout.star_messages_dialog);
            sKeys.put("layout/stars_0", R.layout.stars);
            sKeys.put("layout/steps_layout_0", R.layout.steps_layout);
            sKeys.put("layout/support_card_0", R.layout.support_card);
            sKeys.put("layout/text_image_0", R.layout.text_image);
            sKeys.put("layout/text_view_bind_0", R.layout.text_view_bind);
            sKeys.put("layout/textview_simple_0", R.layout.textview_simple);
            sKeys.put("layout/therapy_shield_item_0", R.layout.therapy_shield_item);
            sKeys.put("layout/tool_banner_0", R.layout.tool_banner);
            sKeys.put("layout/tool_item_0", R.layout.tool_item);
            // The only layout-v23 tag. It resolves to R.layout.tool_item, like the plain tag on
            // the line before it.
            sKeys.put("layout-v23/tool_item_0", R.layout.tool_item);
            sKeys.put("layout/tool_pack_item_0", R.layout.tool_pack_item);
            sKeys.put("layout/tool_premium_header_0", R.layout.tool_premium_header);
            sKeys.put("layout/tool_premium_pager_0", R.layout.tool_premium_pager);
            sKeys.put("layout/tools_items_fixed_0", R.layout.tools_items_fixed);
            sKeys.put("layout/upcoming_session_0", R.layout.upcoming_session);
            sKeys.put("layout/upgrade_plan_card_0", R.layout.upgrade_plan_card);
            sKeys.put("layout/video_activitiy_0", R.layout.video_activitiy);
            // Last entry. The puts follow the order of the LAYOUT_ numbers, but HashMap keeps no
            // order, so the ordering only helps a reader compare this list with the static block
            // and the switch cases.
            sKeys.put("layout/notification_count_0", R.layout.notification_count);
        }
    }
}
