// Stand-in for dm7's ZBar scan Result (its AAR needs Android natives): the decoded text.
package me.dm7.barcodescanner.zbar;

public class Result {
    private final String contents;

    public Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
