package unnamed;

/**
 * The texts of the credits screen.
 */
public final class TextStrings {

	/**
	 * Plain constants, shown as they stand on the credits screen.
	 */
	public static final String creditsTitle = "Rush On Rail";
	public static final String creditsSubtitle = "Version 1.0";
	public static final String developerName = "Dortavex";
}
