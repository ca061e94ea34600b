/*
 * Mutable holder for the values that describe one audio upload: the file, the task, the length,
 * and the customer and account ids, all kept as strings.
 */
package ec.mrjtoolslite.bean;

public class UpAudioBean {
    String file;
    String taskId;
    /**
     * The length is kept as a string, so any numeric conversion is left to the code that reads it.
     */
    String length;
    String customerId;
    String accountId;

    /**
     * Stores the arguments unchanged; none of them is checked, so null or empty strings are kept
     * as given.
     */
    public UpAudioBean(String file, String taskId, String length, String customerId, String accountId){
        this.file=file;
        this.taskId=taskId;
        this.length=length;
        this.customerId=customerId;
        this.accountId=accountId;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
