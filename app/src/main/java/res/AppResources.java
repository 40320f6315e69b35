package res;

/**
 * The app's resource ids by group, each equal to the generated R's.
 */
public final class AppResources {

	/** Strings. */
	public static final class StringIds {
		public static final int app_name = R.string.app_name;
		public static final int ok = R.string.ok;
		public static final int cancel = R.string.cancel;
		public static final int network_unavailable = R.string.network_unavailable;
		public static final int network_unavailable_tip = R.string.network_unavailable_tip;
		public static final int setting_network = R.string.setting_network;
		public static final int updating_resources = R.string.updating_resources;
		public static final int date_format = R.string.date_format;
		public static final int imag_development_version_has_updates = R.string.imag_development_version_has_updates;
	}

	/** Layouts. */
	public static final class LayoutIds {
		public static final int main = R.layout.main;
		public static final int common_datetime = R.layout.common_datetime;
		public static final int searchlayout = R.layout.searchlayout;
		public static final int simple_spinner_item = R.layout.simple_spinner_item;
		public static final int simple_spinner_dropdown_item = R.layout.simple_spinner_dropdown_item;
		public static final int swipemenuitemlayout = R.layout.swipemenuitemlayout;
		public static final int tab_item_bottom = R.layout.tab_item_bottom;
		public static final int material_tabs = R.layout.material_tabs;
		public static final int list_recyclerview = R.layout.list_recyclerview;
		public static final int trans_dialog = R.layout.trans_dialog;
		public static final int dialog_progress = R.layout.dialog_progress;
		public static final int tabs_fragment_main = R.layout.tabs_fragment_main;
		public static final int activity_video = R.layout.activity_video;
		public static final int multiple_scrollview = R.layout.multiple_scrollview;
		public static final int numberprogressbar = R.layout.numberprogressbar;
		public static final int radio_item = R.layout.radio_item;
		public static final int content_frame = R.layout.content_frame;
		public static final int scheduleheader = R.layout.scheduleheader;
	}

	/** View ids. */
	public static final class IdRes {
		public static final int main_content = R.id.main_content;
		public static final int datepicker = R.id.datepicker;
		public static final int timepicker = R.id.timepicker;
		public static final int search_box = R.id.search_box;
		public static final int et_search_keyword = R.id.et_search_keyword;
		public static final int tv_search_tips = R.id.tv_search_tips;
		public static final int tv_search_tips_two = R.id.tv_search_tips_two;
		public static final int searchbox = R.id.searchbox;
		public static final int search_src_text = R.id.search_src_text;
		public static final int ib_clear_text = R.id.ib_clear_text;
		public static final int swipemenu_item_layout = R.id.swipemenu_item_layout;
		public static final int swipemenu_item_image = R.id.swipemenu_item_image;
		public static final int swipemenu_item_text = R.id.swipemenu_item_text;
		public static final int tab_frame = R.id.tab_frame;
		public static final int tab_item_icon = R.id.tab_item_icon;
		public static final int tab_item_text = R.id.tab_item_text;
		public static final int title_left_layout = R.id.title_left_layout;
		public static final int title_center_layout = R.id.title_center_layout;
		public static final int title_right_layout = R.id.title_right_layout;
		public static final int material_tabs = R.id.material_tabs;
		public static final int view_pager = R.id.view_pager;
		public static final int list_recycler = R.id.list_recycler;
		public static final int tab_pager = R.id.tab_pager;
		public static final int main_bottom_tablayout = R.id.main_bottom_tablayout;
		public static final int main_fixed = R.id.main_fixed;
		public static final int main_overlay = R.id.main_overlay;
		public static final int contents_view_pager = R.id.contents_view_pager;
		public static final int videoView = R.id.videoView;
		public static final int progress_video = R.id.progress_video;
		public static final int content_frame = R.id.content_frame;
		public static final int content_scrollview = R.id.content_scrollview;
		public static final int scrollLayout = R.id.scrollLayout;
		public static final int horizontalScrollView = R.id.horizontalScrollView;
		public static final int okBtn = R.id.okBtn;
		public static final int dotImg = R.id.dotImg;
		public static final int row_left_layout = R.id.row_left_layout;
		public static final int row_center_layout = R.id.row_center_layout;
		public static final int row_right_layout = R.id.row_right_layout;
		public static final int scheduleText = R.id.scheduleText;
		public static final int scheduleWeekText = R.id.scheduleWeekText;
		public static final int scheduleLeft = R.id.scheduleLeft;
		public static final int scheduleRight = R.id.scheduleRight;
		public static final int image_progress = R.id.image_progress;
		public static final int text_progress = R.id.text_progress;
	}

	/** Images. */
	public static final class DrawableIds {
		public static final int icon = R.mipmap.icon;
		public static final int back_arrow = R.raw.back_arrow;
		public static final int icon_downloading = R.drawable.icon_downloading;
		public static final int imag_ad = R.drawable.imag_ad;
		public static final int transparent = R.drawable.transparent;
		public static final int indexable_bg_center_overlay = R.drawable.indexable_bg_center_overlay;
		public static final int imag_list_item_indicator = R.drawable.imag_list_item_indicator;
		public static final int imag_list_item_btn_arrow = R.drawable.imag_list_item_btn_arrow;
		public static final int circle = R.drawable.circle;
	}

	/** Colours. */
	public static final class ColorIds {
		public static final int tab_textcolor_normal = R.color.tab_textcolor_normal;
		public static final int tab_textcolor_selected = R.color.tab_textcolor_selected;
	}

	/** Dialog themes. */
	public static final class StyleIds {
		public static final int ProgressDialog_Theme = R.style.ProgressDialog_Theme;
		public static final int loading_dialog = R.style.loading_dialog;
	}

	/** Window animation styles. */
	public static final class AnimationStyles {
		public static final int DropAnimation = R.style.DropAnimation;
		public static final int DropAnimationtop = R.style.DropAnimationtop;
	}

	/** Page transitions. */
	public static final class AnimRes {
		public static final int hold = R.anim.hold;
		public static final int finish_fade = R.anim.finish_fade;
		public static final int push_up_out = R.anim.push_up_out;
		public static final int finish_push_up_in = R.anim.finish_push_up_in;
		public static final int push_left_out = R.anim.push_left_out;
		public static final int finish_push_left_in = R.anim.finish_push_left_in;
		public static final int finish_push_left_move = R.anim.finish_push_left_move;
		public static final int finish_my_alpha_action = R.anim.finish_my_alpha_action;
		public static final int finish_my_scale_action = R.anim.finish_my_scale_action;
		public static final int finish_zoom_exit = R.anim.finish_zoom_exit;
		public static final int finish_zoom_enter = R.anim.finish_zoom_enter;
	}

	/** Theme attributes. */
	public static final class attr {
		public static final int switchStyle = R.attr.switchStyle;
	}

	/** Attribute sets and their indexes. */
	public static final class styleable {
		public static final int[] Switch = R.styleable.Switch;
		public static final int Switch_thumb = R.styleable.Switch_thumb;
		public static final int Switch_track = R.styleable.Switch_track;
		public static final int Switch_textOn = R.styleable.Switch_textOn;
		public static final int Switch_textOff = R.styleable.Switch_textOff;
		public static final int Switch_thumbTextPadding = R.styleable.Switch_thumbTextPadding;
		public static final int Switch_switchMinWidth = R.styleable.Switch_switchMinWidth;
		public static final int Switch_switchPadding = R.styleable.Switch_switchPadding;
		public static final int Switch_switchTextAppearance = R.styleable.Switch_switchTextAppearance;
		public static final int[] TextAppearance = R.styleable.TextAppearance;
		public static final int TextAppearance_android_textColor = R.styleable.TextAppearance_android_textColor;
		public static final int TextAppearance_android_textSize = R.styleable.TextAppearance_android_textSize;
		public static final int TextAppearance_android_typeface = R.styleable.TextAppearance_android_typeface;
		public static final int TextAppearance_android_textStyle = R.styleable.TextAppearance_android_textStyle;
	}
}
