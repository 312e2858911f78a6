/*
 * Provides Joda DateTime helpers: a stepping range, an ordering, implicit conversions to and from
 * SQL timestamps and java.util.Date, and parsing of hour strings. The guess methods turn a partial
 * time into the full instant closest to a reference date. The partial time is either hours and
 * minutes or day, hour and minute. The reference is the current UTC time unless an implicit
 * DateTime is in scope. Each guess method builds candidates around the reference and picks the one
 * with the smallest absolute millisecond distance.
 */
package util

import java.sql.Timestamp
import java.util.Date
import org.joda.time.{DateTimeZone, DateTime, Period}

object DateUtil{
  /**
   * Includes to when a step lands on it exactly, and stops at the first instant after to.
   */
  def dateRange(from: DateTime, to: DateTime, step: Period): Iterator[DateTime] = Iterator.iterate(from)(_.plus(step)).takeWhile(!_.isAfter(to))
  /**
   * Equal instants compare as equal, since neither is before the other.
   */
  implicit def dateTimeOrdering: Ordering[DateTime] = Ordering.fromLessThan(_ isBefore _)

  def utcNow = new DateTime(DateTimeZone.UTC)
  // Conversions
  implicit def timestamp2DateTime(sqlTimeStamp: Timestamp): DateTime = new DateTime(sqlTimeStamp, DateTimeZone.UTC)
  implicit def dateTime2Timestamp(datetime: DateTime): Timestamp = new Timestamp(datetime.getMillis)
  implicit def optionDateTime2OptionTimestamp(datetime: Option[DateTime]): Option[Timestamp] = datetime.map(d => new Timestamp(d.getMillis))
  implicit def date2Timestamp(date: Date): Timestamp = new Timestamp(date.getTime)
  implicit def timestamp2Date(sqlTimeStamp: Timestamp): Date = new Date(timestamp2DateTime(sqlTimeStamp).getMillis)
  implicit def optionDate2OptionTimestamp(odate: Option[Date]): Option[Timestamp] = odate.flatMap(d => Option(date2Timestamp(d)))
  implicit def optionTimestamp2OptionDate(otimestamp: Option[Date]): Option[Date] = otimestamp.flatMap(d => Option(timestamp2Date(d)))

  // Time shortcuts
  val day : Long = 86400*1000
  /**
   * The extractors match the whole string, so text that does not fit throws MatchError. "09:30"
   * and "0930" give 9 and 30, while "930" gives 93 and 0.
   */
  final val hourRe = """(\d{1,2})\:?(\d{1,2})""".r
  def hourStringToLong(hour: String): Long = {
    val hourRe(hours, minutes) = hour
    ((hours.toInt * 60 * 60) + (minutes.toInt * 60))*1000
  }

  def hourToDurationBuilder(hour: String): Period = {
    val hourRe(hours, minutes) = hour
    new Period().withHours(hours.toInt).plus(new Period().withMinutes(minutes.toInt))
  }

  // Picks the day (previous, same or next) whose time is closest to the reference date
  def guess(hour: String)(implicit date: DateTime = utcNow): DateTime = {
    // Hours or minutes past their range are added as a period, so they roll into the next day.
    val d1: DateTime = date.withTimeAtStartOfDay().plus(hourToDurationBuilder(hour))
    val oneDay = new Period().withDays(1)
    val candidates = List(d1, d1.plus(oneDay), d1.minus(oneDay))
    // Ties go to the lower index, so the same day wins. With the reference at 00:10 and hour
    // "2350", the previous day's 23:50 is 20 minutes away and is chosen.
    val min: Int = candidates.map(d =>
      (d.getMillis - date.getMillis).abs
    ).zipWithIndex.min._2
    candidates(min)
  }

  def guessMonth(ddhhmm: String)(implicit date: DateTime = utcNow):Option[DateTime] = {
    try {
      // The day is set within each candidate month, so a day that the month lacks, such as 31 in a
      // 30-day month, leaves that month out.
      val d1 = (month: DateTime) => {
        if (ddhhmm.size == 4)
          month.withDayOfMonth(ddhhmm.substring(0,2).toInt)
            .withHourOfDay(ddhhmm.substring(2,4).toInt)
            .withMinuteOfHour(0)
            .withSecondOfMinute(0)
            .withMillisOfSecond(0)
        else if (ddhhmm.size == 6)
          month.withDayOfMonth(ddhhmm.substring(0,2).toInt)
            .withHourOfDay(ddhhmm.substring(2,4).toInt)
            .withMinuteOfHour(ddhhmm.substring(4,6).toInt)
            .withSecondOfMinute(0)
            .withMillisOfSecond(0)
        else
          throw new Exception("No se pudo parsear ddhhmm")
      }
      // If all three months fail, the list is empty and min throws, which the catch turns into
      // None. A string whose length is neither 4 nor 6, or that has non-digits, also ends in None.
      val candidates = List(date.minusMonths(1), date, date.plusMonths(1)).flatMap(m => scala.util.Try(d1(m)).toOption)
      val min: Int = candidates.map(
        d =>
          (d.getMillis - date.getMillis).abs
      ).zipWithIndex.min._2
      Some(candidates(min))
    } catch {
      case _:Throwable => None
    }
  }

  def guessAta(hour: String, dd: DateTime)(implicit date: DateTime = utcNow): DateTime = {
    guess(hour)
  }

  @scala.annotation.tailrec
  private def iterateUntilBiggerRec(wantedBigger: DateTime, reference: DateTime, days:Int = 0): DateTime = {
    if (days > 2) throw new Exception("For some reason one date is much much smaller that the other!!")
    // Adds one day at a time until wantedBigger is no more than 10 minutes before reference. At
    // most three days are added before the exception.
    if (wantedBigger.minusMinutes(10).compareTo(reference) >= 0) wantedBigger
    else iterateUntilBiggerRec(wantedBigger.plus(day), reference, days + 1)
  }

}
