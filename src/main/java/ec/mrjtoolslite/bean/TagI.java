/*
 * Tag implementation that returns the constructor's title as its name and the constructor's key as
 * its key.
 */
package ec.mrjtoolslite.bean;

public class TagI implements Tag {

    String title;
    String key;

    public TagI(String title, String key){
        this.title=title;
        this.key=key;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getKey() {
        return key;
    }
}
