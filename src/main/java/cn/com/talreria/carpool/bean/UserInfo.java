package cn.com.talreria.carpool.bean;

/**
 * User Info
 */
public final class UserInfo extends NamedEntity {
	/**
	 * Gender of current user.
	 */
	private String gender;

	public UserInfo() {
		gender = "";
		status = "";
		contact = "";
	}

	public final void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @return display label for the gender code "M" or "F", otherwise empty
	 */
	public final String getGenderLabel() {
		// Matching ignores case, so m and f also work. Null, empty or any other code gives an
		// empty label.
		String result = "";
		if (null != gender && !"".equalsIgnoreCase(gender)) {
			if ("M".equalsIgnoreCase(gender)) {
				result = "男";
			} else if ("F".equalsIgnoreCase(gender)) {
				result = "女";
			}
		}
		return result;
	}

	public int score;

	public int coFriendCount;

	public String status;

	public String contact;

}
