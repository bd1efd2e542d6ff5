package com.obbera.mtpro;

public final class Manifest {
	public static final class permission {
		/**
		 * Permission name is prefixed with the app package com.obbera.mtpro.
		 */
		public static final String C2D_MESSAGE = "com.obbera.mtpro.permission.C2D_MESSAGE";
	}
}
