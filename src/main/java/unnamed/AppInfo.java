package unnamed;

/**
 * A promoted app from the config server: its name, store link and logo URL.
 */
public class AppInfo {
    /**
     * All fields are null until set, and the getters return them as stored.
     */
    public String name;
    public String link;
    public String logo;

    public String getAppName() {
        return name;
    }

    public void setAppName(String name) {
        this.name = name;
    }

    public String getAppLink() {
        return link;
    }

    public void setAppLink(String link) {
        this.link = link;
    }

    public String getAppLogo() {
        return logo;
    }

    public void setAppLogo(String logo) {
        this.logo = logo;
    }
}
