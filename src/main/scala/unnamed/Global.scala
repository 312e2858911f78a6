/*
 * Play global settings that wrap requests with LangFilter, log application start and stop, and
 * create the database on start.
 */
package unnamed

import models.db
import play.api.Application
import util.Via56Logging
import filters.LangFilter
import play.api.mvc.WithFilters

object Global extends WithFilters(LangFilter) {

	override def onStart(app: Application) {
		
		Via56Logging.log("Starting Application") 
		db.createDB()
		
	}
	override def onStop(app: Application) {
		Via56Logging.log("Stopping Application")
	}
	
  
}
