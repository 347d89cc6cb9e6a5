/*
 * Describes a file by its path, a file name derived from it, an optional URL and an image count.
 */
package zxm.model;

public class FileItem {
    private String path;
    private String fileName;
    private String url;
    /**
     * -1 means no count has been set.
     */
    private int imageCount = -1;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        // Keeps the text after the last '/', e.g. /sdcard/a/b.jpg gives b.jpg; a path without '/'
        // is kept whole, and a null path throws.
        fileName = this.path.substring(this.path.lastIndexOf("/") + 1);
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
