/*
 * Holds a reciter's name, link and key, which match the three columns of qari_info, in
 * package-visible fields.
 */
package app.model;

public class Qari
{
	public Qari()
	{
		
	}
	String name;
	String link;
	String key;
	public String getKey() {
		return key;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}
}
