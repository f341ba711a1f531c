package cn.pelbeto.maifutong.base.user;

import java.math.BigDecimal;

/**
 * The user's payment card: status NotOpen, Expired, AuditIng, Open or OpenFail, its amounts, and
 * for OpenFail the time ("yyyy-MM-dd HH:mm:ss") from which it can be applied for again.
 */
public class PaymentCardInfo {

    private String status;
    private BigDecimal giveAmount;
    private BigDecimal usedAmount;
    private BigDecimal unusedAmount;
    private String reapplyTime;

    public String getStatus() {
        return status;
    }

    public BigDecimal getGiveAmount() {
        return giveAmount;
    }

    public BigDecimal getUsedAmount() {
        return usedAmount;
    }

    public BigDecimal getUnusedAmount() {
        return unusedAmount;
    }

    public String getReapplyTime() {
        return reapplyTime;
    }
}
