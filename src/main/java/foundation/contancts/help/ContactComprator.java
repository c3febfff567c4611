package foundation.contancts.help;

import foundation.contancts.Contacts;

import java.util.Comparator;

/** Letters A-Z first by sort key, "#" entries last. */
public class ContactComprator implements Comparator<Contacts> {
    @Override
    public int compare(Contacts a, Contacts b) {
        boolean aHash = "#".equals(a.getFirstLetter());
        boolean bHash = "#".equals(b.getFirstLetter());
        // When exactly one is "#", that one sorts after the other.
        if (aHash != bHash) {
            return aHash ? 1 : -1;
        }
        // String.valueOf turns a null sort key into "null", so "ZHANG" sorts before it, because
        // uppercase precedes lowercase.
        return String.valueOf(a.getSortKey()).compareTo(String.valueOf(b.getSortKey()));
    }
}
