package com.garbelix.tsh.bean

/**
 * Which customer-service page opens: the default ticket page, the ticket list, one ticket, or
 * repayment.
 */
enum class TSHType {
    TICKETS,
    LIST,
    TICKET_DETAIL,
    REPAYMENT
}
