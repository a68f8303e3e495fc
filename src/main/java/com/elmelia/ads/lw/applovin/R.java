package com.elmelia.ads.lw.applovin;

public final class R {
  private R() {}

   public static final class id 
   {
	      private id() {}

	      public static final int adContainer = 0x7f060008;
	      public static final int adDescription = 0x7f060009;
	      public static final int adDetails = 0x7f06000a;
	      public static final int adIcon = 0x7f06000b;
	      public static final int adRating = 0x7f06000c;
	      public static final int adTitle = 0x7f06000d;
	      public static final int applovin_media_image = 0x7f060012;
	      public static final int applovin_media_replay_overlay = 0x7f060013;
	      public static final int learn_more_image = 0x7f060054;
	      public static final int learn_more_text = 0x7f060055;
	      public static final int mediaView = 0x7f06005a;
	      public static final int overlay_learn_more_layout = 0x7f060066;
	      public static final int overlay_replay_image = 0x7f060067;
	      public static final int overlay_replay_layout = 0x7f060068;
	      public static final int replay_text = 0x7f060069;
   }
	public static final class layout {
		private layout() {}
		 /** AppLovin Native Layouts*/
	    public static final int applovin_native_ad_view = 0x7f080000;
	    public static final int applovin_native_media_view = 0x7f080001;
	    public static final int customview_replay_overlay = 0x7f080004;
	}
	public static final class drawable {
		private drawable() {}

	    public static final int applovin_card_learn_more = 0x7f050000;
	    public static final int applovin_card_muted = 0x7f050001;
	    public static final int applovin_card_play = 0x7f050002;
	    public static final int applovin_card_replay = 0x7f050003;
	    public static final int applovin_card_unmuted = 0x7f050004;
	    public static final int applovin_logo = 0x7f050005;
	    public static final int applovin_star_sprite_0 = 0x7f050006;
	    public static final int applovin_star_sprite_0_0 = 0x7f050007;
	    public static final int applovin_star_sprite_0_5 = 0x7f050008;
	    public static final int applovin_star_sprite_1_0 = 0x7f050009;
	    public static final int applovin_star_sprite_1_5 = 0x7f05000a;
	    public static final int applovin_star_sprite_2_0 = 0x7f05000b;
	    public static final int applovin_star_sprite_2_5 = 0x7f05000c;
	    public static final int applovin_star_sprite_3_0 = 0x7f05000d;
	    public static final int applovin_star_sprite_3_5 = 0x7f05000e;
	    public static final int applovin_star_sprite_4_0 = 0x7f05000f;
	    public static final int applovin_star_sprite_4_5 = 0x7f050010;
	    public static final int applovin_star_sprite_5_0 = 0x7f050011;
	}
}
