/*
 * A mutable record of one contact: name, phone, sort key and first letter, each null until set.
 * ContactComprator orders contacts by the first letter, then by the sort key.
 */
package foundation.contancts;

public class Contacts {
    private String contactName;
    private String contactPhone;
    private String sortKey;
    /**
     * The value "#" puts the contact after all others in ContactComprator.
     */
    private String firstLetter;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
