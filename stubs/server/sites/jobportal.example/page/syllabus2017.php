<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Syllabus</title></head><body>
<h1>Syllabus</h1>
<ul>
<li><a href="/syllabus/ssc-cgl.php">SSC CGL Syllabus and Exam Pattern</a></li>
<li><a href="https://jobportal.example/syllabus/rrb-group-d.php">RRB Group D Syllabus</a></li>
<li><a href="/syllabus/ibps-clerk.php">IBPS Clerk Syllabus</a></li>
<li><a href="/syllabus/upsc-cse.php">UPSC Civil Services Syllabus</a></li>
<li><a href="https://jobportal.example/syllabus/ctet.php">CTET Paper 1 Syllabus</a></li>
</ul>
<p>Stand-in page for tests.</p>
</body></html>
