/*
 * Checks how DateUtil completes a date from an hour or a ddhhmm given a reference time, and its
 * range and hour helpers. It also checks how FileUploader picks a free file name, and a string
 * helper and a unit helper. Every date is UTC.
 */
package util

import java.io.File
import java.nio.file.Files
import org.joda.time.{DateTime, DateTimeZone, Period}
import org.junit.runner.RunWith
import org.specs2.mutable.Specification
import org.specs2.runner.JUnitRunner

@RunWith(classOf[JUnitRunner])
class UtilSpec extends Specification {
  def utc(y: Int, m: Int, d: Int, h: Int = 0, min: Int = 0) = new DateTime(y, m, d, h, min, DateTimeZone.UTC)

  "DateUtil" should {
    "guess the day of an hour: the one closest to the reference" in {
      // The hour goes on the day that puts it nearest the reference. 23:30 just after midnight
      // falls on the day before, and 00:15 just before midnight on the day after.
      DateUtil.guess("2330")(utc(2014, 9, 2, 0, 10)) must_== utc(2014, 9, 1, 23, 30)
      DateUtil.guess("00:15")(utc(2014, 9, 1, 23, 50)) must_== utc(2014, 9, 2, 0, 15)
      DateUtil.guess("1200")(utc(2014, 9, 1, 8)) must_== utc(2014, 9, 1, 12)
    }

    "guess the month of a ddhhmm, or give nothing" in {
      // Day 01 after 31 January goes to February. 3008 reads as day 30 at 08:00. Day 31 with a
      // reference of 2 September gives 31 August, and 31 alone gives None.
      DateUtil.guessMonth("011200")(utc(2014, 1, 31, 23)) must beSome(utc(2014, 2, 1, 12))
      DateUtil.guessMonth("3008")(utc(2014, 10, 1, 9)) must beSome(utc(2014, 9, 30, 8))
      DateUtil.guessMonth("3108")(utc(2014, 9, 2)) must beSome(utc(2014, 8, 31, 8))
      DateUtil.guessMonth("31")(utc(2014, 9, 15)) must beNone
    }

    "step through a range, both ends included, and read hours" in {
      DateUtil.dateRange(utc(2014, 9, 1), utc(2014, 9, 3), Period.days(1)).toList must_== List(utc(2014, 9, 1), utc(2014, 9, 2), utc(2014, 9, 3))
      // 09:30 in milliseconds: (9×60+30)×60×1000 = 34,200,000.
      DateUtil.hourStringToLong("09:30") must_== (9 * 60 + 30) * 60 * 1000L
      DateUtil.hourToDurationBuilder("0930") must_== Period.hours(9).plusMinutes(30)
    }
  }

  "FileUploader" should {
    "choose the first file name that is free" in {
      val dir = Files.createTempDirectory("uploads").toFile
      new File(dir, "doc.txt").createNewFile()
      new File(dir, "doc(1).txt").createNewFile()
      // doc.txt and doc(1).txt already exist, so the counter stops at 2. An empty extension adds
      // no dot.
      FileUploader.searchNonUsedFilename(dir + "/doc", "txt") must_== new File(dir, "doc(2).txt")
      FileUploader.searchNonUsedFilename(dir + "/README", "") must_== new File(dir, "README")
    }
  }

  "Strings and Converter" should {
    "trim and fold white space, and turn nautical miles into meters" in {
      Strings.trimMultiple("  Santiago   de  Chile ") must_== "Santiago de Chile"
      // 2 nautical miles give 3704 meters, that is 1852 per mile.
      Converter.NM2Meters(2) must_== 3704.0
    }
  }
}
