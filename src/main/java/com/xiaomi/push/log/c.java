/*
 * A task with two steps run on an outer b. Step b() writes a log file for the given date range
 * into a ".logcache" folder under the app's external files directory. Step c() then queues that
 * file with its title, description and compression flag, if it exists.
 */
package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class c extends b.Task
{
  final b uploader;
  final int limit;
  final Date startDate;
  final Date endDate;
  final String title;
  final String description;
  File logFile;
  final boolean compressed;
  
  /**
   * Task is an inner class of b, so its constructor needs the outer instance.
   */
  c(b outer, int limit, Date startDate, Date endDate, String title, String description, boolean compressed) {
    outer.super();
    this.uploader = outer;
    this.limit = limit;
    this.startDate = startDate;
    this.endDate = endDate;
    this.title = title;
    this.description = description;
    this.compressed = compressed;
  }
  
  @Override
  public void b() {
    if (!com.xiaomi.channel.commonutils.file.c.d()) {
      return;
    }
    try
    {
      File cacheDir = new File(uploader.context.getExternalFilesDir(null) + "/.logcache");
      cacheDir.mkdirs();
      if (!cacheDir.isDirectory()) {
        return;
      }
      
      a collector = new a();
      collector.a(this.limit);
      // A NullPointerException here leaves logFile null, so c() queues nothing.
      this.logFile = collector.a(uploader.context, this.startDate, this.endDate, cacheDir);
      return;
    }
    catch (NullPointerException ignored) {}
  }
  
  @Override
  public void c()
  {
    if ((this.logFile != null) && (this.logFile.exists())) {
      uploader.a.add(uploader.new c(this.title, this.description, this.logFile, this.compressed));
    }
    // This call is made whether or not a file was queued.
    uploader.a(0L);
  }
}
