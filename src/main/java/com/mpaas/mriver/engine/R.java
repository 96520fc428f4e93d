package com.mpaas.mriver.engine;

public final class R {
	private R() {
	}

	public static final class string {
		public static final int mr_h5_backward = 2131756546;
		public static final int mr_h5_close = 2131756547;
		public static final int mr_h5_network_check = 2131756556;
		public static final int mr_h5_menu_refresh = 2131756555;
		public static final int mr_h5_loading_failed = 2131756554;
		public static final int mr_h5_error_page_unknown_error_sub = 2131756553;
		public static final int mr_h5_error_page_unknown_error = 2131756552;
		public static final int mr_h5_error_page_site_error_sub = 2131756551;
		public static final int mr_h5_error_page_site_error = 2131756550;
		public static final int mr_h5_error_page_network_unavailable_sub = 2131756549;
		public static final int mr_h5_error_page_network_unavailable = 2131756548;
        public static final int mr_file_chooser = 2131756545;

		private string() {
		}
	}

	public static final class style {
		public static final int mriver_transparent = 2131821428;

		private style() {
		}
	}
}
