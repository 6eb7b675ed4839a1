package unnamed;

/**
 * One row of the navigation drawer: its title and icon.
 */
public class NavItem {

	private final String title;
	private final int icon;
	/**
	 * Null means the row shows no description.
	 */
	private String description;

	public NavItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}

	public boolean isDescriptionVisible() {
		return description != null;
	}
}
