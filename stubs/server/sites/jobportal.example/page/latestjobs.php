<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Latest Jobs</title></head><body>
<h1>Latest Jobs</h1>
<ul>
<li><a href="https://jobportal.example/jobs/ssc-gd-2026.php">SSC GD Constable 2026 Online Form</a></li>
<li><a href="/jobs/rrb-alp-2026.php">RRB ALP 2026 Recruitment</a></li>
<li><a href="/jobs/sbi-clerk-2026.php">SBI Clerk 2026 Apply Online</a></li>
<li><a href="https://jobportal.example/jobs/army-agniveer-2026.php">Army Agniveer 2026 Notification</a></li>
<li><a href="/jobs/kvs-prt-2026.php">KVS PRT 2026 Recruitment</a></li>
<li><a href="/jobs/india-post-gds-2026.php">India Post GDS 2026 Online Form</a></li>
<li><a href="/jobs/ssc-steno-2026.php">SSC Stenographer 2026 Online Form</a></li>
</ul>
<p>Stand-in page for tests.</p>
</body></html>
